/*
 * Confirms a group deletion: it dismisses the dialog, deletes through GroupManager on the calling
 * thread, then sets an OK result carrying the group id and finishes GroupDetailActivity.
 */
package so.contacts.hub.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import so.contacts.hub.helper.GroupManager;
import so.contacts.hub.widget.CommonDialog;

/**
 * OK of the delete-group dialog: deletes the group (its contacts stay) and closes the screen,
 * returning the deleted id under "delete_group_id" so the group list drops it.
 */
class DeleteGroupConfirmListener implements View.OnClickListener {

	final GroupDetailActivity activity;
	private final CommonDialog dialog;

	DeleteGroupConfirmListener(GroupDetailActivity activity, CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		GroupManager.getInstance().deleteGroup(activity, activity.group.getGroup_id());
		// activity.group is read again here; deleteGroup was given only the id.
		Intent result = new Intent();
		result.putExtra("delete_group_id", activity.group.getGroup_id());
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
}
