/*
 * Cancel button of the create-group dialog; it dismisses the activity's current dialog, reached
 * through the owning GroupItemClickListener.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class CreateGroupCancelListener implements View.OnClickListener {
    final GroupItemClickListener parent;

    CreateGroupCancelListener(GroupItemClickListener groupitemclicklistener) {
        parent = groupitemclicklistener;
    }

    public void onClick(View view) {
        parent.activity.dialog.dismiss();
    }
}
