/*
 * Exports all app contacts to SIM1 on a background thread after a capacity check. Room is 250
 * entries, or 500 when slot 0 reports type USIM, minus the contacts already on SIM1; if the
 * contact list exceeds that room it posts message 113 to the screen's handler. Otherwise it calls
 * exportToSim1 with a fresh ImportResult and posts message 111 carrying it, unless
 * setCancelled(true) was called before the export began or before the post.
 */
package so.contacts.hub.ui.contacts;

import android.os.Message;

import java.util.List;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.SimContact;
import so.contacts.hub.ui.person.ContactEditHelper;

class ContactImportThread extends Thread {
    final SelectContactsShow show;
    Boolean stopped = false;

    ContactImportThread(SelectContactsShow show) {
        super();
        this.show = show;
    }

    public void setCancelled(Boolean stopped) {
        synchronized (stopped) {
            this.stopped = stopped;
        }
    }

    @Override
    public void run() {
        super.run();

        List<ContactsBean> refContactList = DataManager.getInstance(
                show.getApplicationContext()).getContactsAll();
        int maxContact = 250;
        String type = show.getSimCardType(0);
        if (type != null && "USIM".equals(type))
            maxContact = 500;
        List<SimContact> list = null;
        try {
            list = ContactEditHelper.getSim1Contacts(show.getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A failed or null SIM1 read counts as zero existing entries; for example, a USIM holding
        // 120 leaves room for 380, so 381 contacts trigger message 113.
        int existing = list != null ? list.size() : 0;
        if (refContactList != null && refContactList.size() > maxContact - existing) {
            show.handler.sendEmptyMessage(113);
        } else {
            synchronized (stopped) {
                if (stopped)
                    return;
            }
            ImportResult result = new ImportResult(show);
            show.exportToSim1(refContactList, result, show.getApplicationContext());

            synchronized (stopped) {
                if (!stopped) {
                    Message msg = show.handler.obtainMessage(111, result);
                    show.handler.sendMessage(msg);
                }
            }

        }

    }
}
