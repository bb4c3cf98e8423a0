/*
 * Deletes the given contacts through ContactsDBImpl on whichever thread runs it, then sends
 * message 1 to the activity's uiHandler so the screen can react once deletion is done.
 */
package so.contacts.hub.ui.contacts;

import java.util.List;

import so.contacts.hub.businessbean.impl.ContactsDBImpl;

class BatchDeleteRunnable implements Runnable {

    final BatchActionActivity activity;

    BatchDeleteRunnable(BatchActionActivity activity, List list) {
        this.activity = activity;
        contacts = list;
    }

    private final List contacts;

    @Override
    public void run() {
        ContactsDBImpl.deleteContacts(activity.getBaseContext(), contacts);
        activity.uiHandler.sendEmptyMessage(1);
    }
}
