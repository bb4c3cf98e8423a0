/*
 * Closes the group quick-action menu first, then opens the add-member flow through the activity's
 * openAddMember.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;

class MenuItemMClickListener implements View.OnClickListener {

    final GroupDetailActivity activity;

    MenuItemMClickListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.quickAction.dismiss();
        activity.openAddMember();
    }
}
