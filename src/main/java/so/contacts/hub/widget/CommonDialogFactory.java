/*
 * Each method builds a new CommonDialog with the Dialog style and one of three layouts. Which
 * accessors work on the result depends on the ids that layout holds, so callers choose the method
 * that matches the parts they will use.
 */
package so.contacts.hub.widget;

import android.content.Context;

import so.contacts.hub.R;

/**
 * Builds the three kinds of CommonDialog: a list to pick from, an ok/cancel message dialog, and
 * an ok/cancel dialog whose middle part is a vertical LinearLayout (message, progress row and
 * expand area stacked).
 */
public class CommonDialogFactory {

	public static CommonDialog getListCommonDialog(Context context) {
		return new CommonDialog(context, R.style.Dialog, R.layout.common_list_dialog);
	}

	public static CommonDialog getOkCancelCommonDialog(Context context) {
		return new CommonDialog(context, R.style.Dialog, R.layout.common_ok_cancel_dialog);
	}

	public static CommonDialog getOkCancelCommonLinearLayoutDialog(Context context) {
		return new CommonDialog(context, R.style.Dialog, R.layout.common_ok_cancel_linearlayout_dialog);
	}
}
