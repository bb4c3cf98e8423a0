/*
 * Handles the "batch" item of the group detail menu: the popup is dismissed first, then
 * BatchActionActivity starts with only the group id under "group_id".
 */
package so.contacts.hub.ui.group;

import android.content.Intent;
import android.view.View;

import so.contacts.hub.ui.contacts.BatchActionActivity;

/**
 * Menu item "batch": closes the menu and opens the batch actions on this group's members.
 */
class BatchMenuItemListener implements View.OnClickListener {

	final GroupDetailActivity activity;

	BatchMenuItemListener(GroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menu.dismiss();
		Intent intent = new Intent(activity, BatchActionActivity.class);
		intent.putExtra("group_id", activity.group.getGroup_id());
		activity.startActivity(intent);
	}
}
