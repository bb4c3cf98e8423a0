/*
 * Bound to the confirm button of the merge question dialog. A click dismisses the question, then
 * hands over to the activity's showMergeProgress; the merge reports its progress back through
 * MergeHandler.
 */
package so.contacts.hub.ui.more;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

/**
 * The confirm button closes the question and starts merging the selected groups.
 */
class MergeConfirmListener implements View.OnClickListener {

	final MergerContactActivity activity;

	private final CommonDialog dialog;

	MergeConfirmListener(MergerContactActivity activity, CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The question is dismissed before showMergeProgress is called.
		dialog.dismiss();
		activity.showMergeProgress();
	}
}
