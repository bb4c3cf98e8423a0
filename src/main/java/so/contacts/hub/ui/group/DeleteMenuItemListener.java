/*
 * Handles the "delete group" menu item: it dismisses the popup, then lets showDeleteGroupDialog
 * ask before anything is deleted.
 */
package so.contacts.hub.ui.group;

import android.view.View;

/**
 * Menu item "delete group": closes the menu and asks for confirmation.
 */
class DeleteMenuItemListener implements View.OnClickListener {

	final GroupDetailActivity activity;

	DeleteMenuItemListener(GroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menu.dismiss();
		activity.showDeleteGroupDialog();
	}
}
