/*
 * Creates a ContactRecordAdapter over the activity's contact, records and selected records,
 * installs it on recordList and scrolls back to selectedIndex. A missing contact is first replaced
 * by a new ContactsDBImpl, so the adapter never receives null.
 */
package so.contacts.hub.ui.person;

import so.contacts.hub.adapter.ContactRecordAdapter;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;

class AdapterSetupRunnable implements Runnable {
	final ContactRecordActivity activity;
	AdapterSetupRunnable(ContactRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.contact == null) {
			activity.contact = new ContactsDBImpl();
		}
		activity.recordAdapter = new ContactRecordAdapter(activity, activity.contact, activity.records, activity.selectedRecords);
		activity.recordList.setAdapter(activity.recordAdapter);
		activity.recordList.setSelection(activity.selectedIndex);
	}

}
