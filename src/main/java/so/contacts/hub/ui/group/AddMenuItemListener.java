/*
 * Handles the "add members" item of the group detail menu: it dismisses the popup and starts the
 * contact picker with action "from_group_to_add" and the group bean in the extras.
 */
package so.contacts.hub.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import so.contacts.hub.ui.contacts.ContactsSelectActivity;

/**
 * Menu item "add members": closes the menu and opens the contact picker for this group, like the
 * right title button (request code 1).
 */
class AddMenuItemListener implements View.OnClickListener {

	final GroupDetailActivity activity;

	AddMenuItemListener(GroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menu.dismiss();
		Intent intent = new Intent(activity, ContactsSelectActivity.class);
		intent.setAction("from_group_to_add");
		Bundle bundle = new Bundle();
		bundle.putSerializable("group_bean", activity.group);
		intent.putExtras(bundle);
		// Request code 1 routes the picker's result back to GroupDetailActivity.onActivityResult.
		activity.startActivityForResult(intent, 1);
	}
}
