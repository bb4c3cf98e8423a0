/*
 * Runs off the main thread to read all contacts and group them by trimmed display name. Each name
 * keeps one bean per contact id, and names with two or more ids become groups. The groups are
 * posted as message 1 to activity.handler, which builds the list on the main thread.
 */
package so.contacts.hub.ui.more;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;

/**
 * Finds the duplicate contacts: contacts (different contact ids) with the same display name form
 * a group, the first of them as its header. Message 1 hands the groups to the screen; nothing is
 * sent once the thread was interrupted (the screen is being released).
 */
class MergeThread extends Thread {

	final MergerContactActivity activity;

	MergeThread(MergerContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Reads every contact at once; this is the slow step the thread exists for.
		List<ContactsBean> contacts = new ContactsDBImpl().readContacts(activity);
		// One bean per contact id and name, in the order the contacts were read.
		Map<String, Map<Integer, ContactsBean>> byName = new LinkedHashMap<String, Map<Integer, ContactsBean>>();
		for (ContactsBean contact : contacts) {
			String name = contact.getDisplay_name();
			// Contacts without a name are never grouped.
			if (TextUtils.isEmpty(name)) {
				continue;
			}
			// Trimmed, so "Ann" and "Ann " share a group; the comparison stays case-sensitive.
			name = name.trim();
			Map<Integer, ContactsBean> sameName = byName.get(name);
			if (sameName == null) {
				sameName = new LinkedHashMap<Integer, ContactsBean>();
				byName.put(name, sameName);
			}
			// A contact id seen again, as another row of the same contact, keeps its first bean,
			// so one contact never duplicates itself.
			if (!sameName.containsKey(contact.getContact_id())) {
				sameName.put(contact.getContact_id(), contact);
			}
		}

		List<Map<ContactsBean, List<ContactsBean>>> groups = new ArrayList<Map<ContactsBean, List<ContactsBean>>>();
		for (Map<Integer, ContactsBean> sameName : byName.values()) {
			// One contact id under a name is no duplicate.
			if (sameName.size() < 2) {
				continue;
			}
			List<ContactsBean> duplicates = new ArrayList<ContactsBean>(sameName.values());
			// The header is the first contact read under that name. Example: read order A(5),
			// B(7), A(9), A(5) gives group A with header 5 and duplicates [9]; B is dropped.
			ContactsBean header = duplicates.remove(0);
			// Each group is a one-entry map from header to its duplicates.
			Map<ContactsBean, List<ContactsBean>> group = new HashMap<ContactsBean, List<ContactsBean>>();
			group.put(header, duplicates);
			groups.add(group);
		}

		// Interruption is checked only here, so the read itself runs to the end.
		if (!isInterrupted()) {
			activity.handler.obtainMessage(1, groups).sendToTarget();
		}
	}
}
