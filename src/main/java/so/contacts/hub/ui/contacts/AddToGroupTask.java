/*
 * Runs on a worker thread. It gathers the checked list rows and the search picks into one list,
 * saves that list to the picker's group through GroupManager, then posts the same list to the
 * activity's handler, whose MSG_ADDED_TO_GROUP case returns it as the picker's result.
 */
package so.contacts.hub.ui.contacts;

import java.util.ArrayList;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.helper.GroupManager;

/**
 * Adds the checked contacts (list rows and those picked from search) to the picker's group in the
 * background, then hands the added contacts to the handler.
 */
class AddToGroupTask implements Runnable {

    final ContactsSelectActivity activity;

    AddToGroupTask(ContactsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<ContactsBean> added = new ArrayList<ContactsBean>();
        // Positions whose adapter item is null are skipped, so a stale position adds nothing.
        for (Integer pos : activity.selectedPositions) {
            ContactsBean contact = (ContactsBean) activity.contactsAdapter.getItem(pos);
            if (contact != null) {
                added.add(contact);
            }
        }
        added.addAll(activity.selectedContacts.values());
        GroupManager.getInstance().addContactsToGroup(activity.getBaseContext(),
                String.valueOf(activity.group.getGroup_id()), added);
        // If the thread was interrupted, no message is sent and this task does not close the
        // picker.
        if (!Thread.currentThread().isInterrupted()) {
            activity.handler.sendMessage(activity.handler.obtainMessage(UpdateHandler.MSG_ADDED_TO_GROUP, added));
        }
    }
}
