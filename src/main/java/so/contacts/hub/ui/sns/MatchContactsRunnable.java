/*
 * Collects the local contacts that have at least one phone number present in the app's object
 * groups and stores them in the activity's contacts list. It then posts message 4 so
 * MatchSyncHandler refreshes the screen. It also sets the activity's pending flag, which the
 * handler reads to decide whether to show the help layout.
 */
package so.contacts.hub.ui.sns;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.helper.ContactsUtils;

class MatchContactsRunnable implements Runnable {
	final MatchSyncActivity activity;

	MatchContactsRunnable(MatchSyncActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void run() {
		List<ContactsBean> contacts = new ArrayList<ContactsBean>();

		if (DataManager.getInstance(activity.getApplicationContext()).getContactsAll() != null) {
			// Copied into a fresh list, so a null from DataManager just yields no contacts.
			contacts.addAll(DataManager.getInstance(activity.getApplicationContext()).getContactsAll());
		}

		Map<String, List<ObjectItem>> snsContacts = activity.app.getObjectGroups();

		// Cleared before refilling, so a rerun does not add duplicates.
		activity.contacts.clear();

		for (ContactsBean bean : contacts) {
			List<ObjectItem> phones = bean.getPhonesList();

			for (ObjectItem obj : phones) {
				String number = obj.getData1();

				if (TextUtils.isEmpty(number))
					continue;

				number = ContactsUtils.formatPhoneNumber(number);

				// Numbers are normalized by formatPhoneNumber before the lookup. The break adds
				// each contact at most once, on its first matching number.
				if (snsContacts != null && snsContacts.containsKey(number)) {
					activity.contacts.add(bean);

					if (activity.selectedContact != null) {
						if (activity.selectedContact.getRaw_contact_id() == bean.getRaw_contact_id())
							activity.pending = true;
					}

					break;
				}
			}
		}

		// With no selected contact, fewer than 10 matches also sets pending: 3 matches do, 10 do
		// not.
		if (activity.selectedContact == null && activity.contacts.size() < 10) {
			activity.pending = true;
		}

		activity.handler.sendEmptyMessage(4);
	}
}
