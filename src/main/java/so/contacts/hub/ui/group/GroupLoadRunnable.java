/*
 * Runs on a worker thread: it reads all groups through GroupManager, then posts them to the
 * activity's uiHandler as MSG_GROUPS_LOADED unless the screen is finishing.
 */
package so.contacts.hub.ui.group;

import java.util.List;

import so.contacts.hub.businessbean.GroupBean;
import so.contacts.hub.helper.GroupManager;

/**
 * Reads the contact groups in the background and hands them to the list handler.
 */
class GroupLoadRunnable implements Runnable {

	final GroupListActivity activity;

	GroupLoadRunnable(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<GroupBean> groups = GroupManager.getInstance().getGroups(activity);
		// GroupListHandler checks isFinishing again, since the screen may start closing after this
		// check.
		if (!activity.isFinishing()) {
			activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(GroupListHandler.MSG_GROUPS_LOADED, groups));
		}
	}
}
