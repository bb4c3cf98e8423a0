/*
 * Reads contacts via getSim2Contacts, inserts them with SelectContactsShow.insertContacts and
 * posts message 108 carrying how many were inserted. An empty or failed read posts 110 instead.
 * The cancelled flag is checked after the read and again after the insert. A cancel can therefore
 * stop the run before inserting, or after inserting but before reporting.
 */
package so.contacts.hub.ui.contacts;

import android.os.Message;

import java.util.List;

import so.contacts.hub.businessbean.SimContact;
import so.contacts.hub.ui.person.ContactEditHelper;

class SimContactsReloadThread extends Thread {
    final SelectContactsShow activity;

    Boolean cancelled = false;

    SimContactsReloadThread(SelectContactsShow activity) {
        super();
        this.activity = activity;
    }

    public void setCancelled(Boolean cancel) {
        synchronized (cancel) {
            this.cancelled = cancel;
        }
    }

    @Override
    public void run() {
        // Stays null when the read throws, which leads to message 110 unless a cancel came first.
        List<SimContact> avaliableContacts = null;

        try {
            avaliableContacts = ContactEditHelper.getSim2Contacts(activity.getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        synchronized (this.cancelled) {
            if (this.cancelled)
                return;
        }

        if (avaliableContacts != null && avaliableContacts.size() > 0) {
            SelectContactsShow.insertContacts(avaliableContacts, activity.getApplicationContext());

            synchronized (this.cancelled) {
                if (this.cancelled)
                    return;

                Message msg = activity.handler.obtainMessage(108, avaliableContacts.size());
                activity.handler.sendMessage(msg);
            }
        } else {
            activity.handler.sendEmptyMessage(110);
        }
    }
}
