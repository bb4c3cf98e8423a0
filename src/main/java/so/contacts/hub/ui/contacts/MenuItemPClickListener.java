/*
 * Closes the group quick-action menu first, then opens the delete dialog through the activity's
 * showDeleteDialog.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class MenuItemPClickListener implements View.OnClickListener {

    final GroupDetailActivity activity;

    MenuItemPClickListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.quickAction.dismiss();
        activity.showDeleteDialog();
    }
}
