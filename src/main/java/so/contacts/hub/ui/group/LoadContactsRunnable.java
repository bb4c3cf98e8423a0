/*
 * Worker-thread body that reads the group's members through GroupManager, copies them into an
 * ArrayList and posts it to the activity's handler as MSG_CONTACTS_LOADED.
 */
package so.contacts.hub.ui.group;

import java.util.ArrayList;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.helper.GroupManager;

/**
 * Reload of the members behind the progress dialog of startLoadThread; the detail handler closes
 * the dialog when the members arrive.
 */
class LoadContactsRunnable implements Runnable {

	final GroupDetailActivity activity;

	LoadContactsRunnable(GroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The ArrayList copy matches the cast that DetailHandler applies to msg.obj.
		ArrayList<ContactsBean> members = new ArrayList<ContactsBean>(GroupManager.getInstance()
				.getGroupContacts(activity.getBaseContext(), activity.group.getGroup_id()));
		activity.handler.sendMessage(activity.handler.obtainMessage(DetailHandler.MSG_CONTACTS_LOADED, members));
	}
}
