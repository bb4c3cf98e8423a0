/*
 * Main-thread handler that receives member lists from LoadContactsThread and LoadContactsRunnable.
 * On MSG_CONTACTS_LOADED it closes any progress dialog, stores the list in activity.contacts, then
 * binds listeners and refreshes the list in that order.
 */
package so.contacts.hub.ui.group;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import so.contacts.hub.businessbean.ContactsBean;

/**
 * Main-thread end of the member loads of GroupDetailActivity: takes the loaded members, sets the
 * title and listeners and rebuilds the list.
 */
class DetailHandler extends Handler {

	static final int MSG_CONTACTS_LOADED = 1;

	final GroupDetailActivity activity;

	DetailHandler(GroupDetailActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// Results that arrive while the screen is closing are dropped.
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case MSG_CONTACTS_LOADED:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			activity.contacts = (ArrayList<ContactsBean>) msg.obj;
			activity.bindListeners();
			activity.refreshContactList();
			break;
		default:
			break;
		}
	}
}
