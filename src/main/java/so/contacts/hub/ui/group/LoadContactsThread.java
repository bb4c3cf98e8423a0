/*
 * Worker thread that loads the group's members into an ArrayList and posts them to the detail
 * handler as MSG_CONTACTS_LOADED, unless it has been interrupted.
 */
package so.contacts.hub.ui.group;

import java.util.ArrayList;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.helper.GroupManager;

/**
 * Reads the members of the group in the background and hands them to the detail handler; an
 * interrupt (the screen closed) drops the result.
 */
class LoadContactsThread extends Thread {

	final GroupDetailActivity activity;

	LoadContactsThread(GroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<ContactsBean> members = new ArrayList<ContactsBean>(GroupManager.getInstance()
				.getGroupContacts(activity.getBaseContext(), activity.group.getGroup_id()));
		// The interrupt is checked only after the read, so the read itself always runs to the end.
		if (!isInterrupted()) {
			activity.handler.sendMessage(activity.handler.obtainMessage(DetailHandler.MSG_CONTACTS_LOADED, members));
		}
	}
}
