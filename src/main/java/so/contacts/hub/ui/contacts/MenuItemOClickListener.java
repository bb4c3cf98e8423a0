/*
 * Closes the group quick-action menu first, then opens the rename dialog through the activity's
 * showRenameDialog.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class MenuItemOClickListener implements View.OnClickListener {

    final GroupDetailActivity activity;

    MenuItemOClickListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.quickAction.dismiss();
        activity.showRenameDialog();
    }
}
