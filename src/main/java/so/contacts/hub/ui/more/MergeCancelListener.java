/*
 * Bound to the cancel button of the merge question dialog; a click only dismisses that dialog and
 * calls nothing on MergerContactActivity, so no merge starts.
 */
package so.contacts.hub.ui.more;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

/**
 * The cancel button only closes the question; the selection stays.
 */
class MergeCancelListener implements View.OnClickListener {

	final MergerContactActivity activity;

	private final CommonDialog dialog;

	MergeCancelListener(MergerContactActivity activity, CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
