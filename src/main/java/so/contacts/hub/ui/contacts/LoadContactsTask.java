/*
 * Background step of the picker's load: queryContacts runs on this thread with the activity's mode
 * and group, and UpdateHandler's MSG_CONTACTS_LOADED case then calls updateCursor.
 */
package so.contacts.hub.ui.contacts;

/**
 * Queries the contacts for the picker's mode off the main thread; the handler then puts the cursor
 * into the list.
 */
class LoadContactsTask implements Runnable {

    final ContactsSelectActivity activity;

    LoadContactsTask(ContactsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.queryContacts(activity.mode, activity.group, null, null);
        if (!activity.isFinishing()) {
            activity.handler.sendEmptyMessage(UpdateHandler.MSG_CONTACTS_LOADED);
        }
    }
}
