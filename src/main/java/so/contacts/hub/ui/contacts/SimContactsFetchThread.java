/*
 * Reads contacts from getSim2Contacts on a background thread and posts them to the activity's
 * handler as message 116, unless setCancelled(true) was called first. A failed read is only
 * logged, and no message is sent.
 */
package so.contacts.hub.ui.contacts;

import android.os.Message;

import java.util.List;

import so.contacts.hub.businessbean.SimContact;
import so.contacts.hub.ui.person.ContactEditHelper;

class SimContactsFetchThread extends Thread {
    final SelectContactsShow activity;

    Boolean cancelled = false;

    SimContactsFetchThread(SelectContactsShow activity) {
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

        try {
            List<SimContact> contacts = ContactEditHelper.getSim2Contacts(activity.getApplicationContext());

            // Checked after the slow read, so a cancel during the read still stops the message.
            synchronized (this.cancelled) {
                if (this.cancelled)
                    return;
            }

            Message msg = activity.handler.obtainMessage(116, contacts);
            activity.handler.sendMessage(msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
