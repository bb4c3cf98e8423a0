/*
 * Checks whether all phone contacts fit into the free space of the SIM read by getSim2Contacts,
 * and if they do, exports them there. When there are too many contacts, it posts message 114.
 * Otherwise exportToSim2 fills an ImportResult, which is posted with message 112. The cancelled
 * flag is checked before and after the export, and a cancelled run posts nothing further.
 */
package so.contacts.hub.ui.contacts;

import android.os.Message;

import java.util.List;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.SimContact;
import so.contacts.hub.ui.person.ContactEditHelper;

class ContactsCapacityCheckThread extends Thread {
    final SelectContactsShow                             activity;

    Boolean                                              cancelled = false;

    ContactsCapacityCheckThread(SelectContactsShow activity) {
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
        super.run();

        List<ContactsBean> allContacts = DataManager.getInstance(activity.getApplicationContext()).getContactsAll();

        //可用卡容量=卡最大容量-现有联系人数量
        int max_simcontact_number = 250;
        String usim = activity.getSimCardType(1);
        if (usim != null && "USIM".equals(usim)) {
            max_simcontact_number = 500;
        }

        List<SimContact> avaliableContacts;
        try {
            avaliableContacts = ContactEditHelper.getSim2Contacts(activity.getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
            avaliableContacts = null;
        }

        // A failed or null read counts as zero existing entries.
        int exist_number = avaliableContacts == null ? 0 : avaliableContacts.size();

        // For example, a 250-entry card already holding 200 entries has 50 free, so 51 or more
        // phone contacts post 114. A null contact list takes the export branch.
        if (allContacts != null && allContacts.size() > max_simcontact_number - exist_number) {
            activity.handler.sendEmptyMessage(114);
        } else {
            synchronized (this.cancelled) {
                if (this.cancelled)
                    return;
            }

            ImportResult result = new ImportResult(activity);
            activity.exportToSim2(allContacts, result, activity.getApplicationContext());

            // This check comes after the export, so a cancel during it still lets the export
            // finish and only drops the message.
            synchronized (this.cancelled) {
                if (this.cancelled)
                    return;

                Message msg = activity.handler.obtainMessage(112, result);
                activity.handler.sendMessage(msg);
            }
        }
    }
}
