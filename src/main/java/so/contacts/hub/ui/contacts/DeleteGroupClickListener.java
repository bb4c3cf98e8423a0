/*
 * Confirm handler for deleting the shown group: it closes the dialog, deletes the group through
 * GroupManager, and finishes the screen with RESULT_OK.
 */
package so.contacts.hub.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import so.contacts.hub.helper.GroupManager;
import so.contacts.hub.widget.CommonDialog;

class DeleteGroupClickListener implements View.OnClickListener {
    final GroupDetailActivity activity;

    private final CommonDialog dialog;
    
    DeleteGroupClickListener(GroupDetailActivity groupdetailactivity, CommonDialog commondialog) {
        activity = groupdetailactivity;
        dialog = commondialog;
    }

    public void onClick(View view) {
    	dialog.dismiss();
    	GroupManager.getInstance().deleteGroup(activity, activity.group.getGroup_id());
    	Intent newintent = new Intent();
		// The caller gets the removed group's id under delete_group_id, read from activity.group,
		// which is still set after the delete call.
		newintent.putExtra("delete_group_id", activity.group.getGroup_id());
		activity.setResult(Activity.RESULT_OK, newintent);
    	activity.finish();
    }
}
