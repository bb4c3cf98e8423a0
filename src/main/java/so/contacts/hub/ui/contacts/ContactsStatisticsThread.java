/*
 * Runs on its own thread. It reads all contacts through DataManager and hands them to
 * writeVcfFile. The returned text and the contact count reach the activity's handler inside a
 * ContactsSummary. A null or empty contact list posts nothing at all.
 */
package so.contacts.hub.ui.contacts;

import android.os.Message;

import java.util.List;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;

/**
 * Writes all phone contacts to a new vcf file. It posts 105 with a ContactsSummary holding the
 * file name, or 106 on failure.
 */
class ContactsStatisticsThread extends Thread {
    final SelectContactsShow activity;

    Boolean cancelled = false;

    ContactsStatisticsThread(SelectContactsShow activity) {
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

        if (allContacts != null && allContacts.size() > 0) {
            try {
                String summaryText = activity.writeVcfFile(allContacts);

                // Checked only after the write, so a cancel never stops the file from being
                // written, only the message.
                synchronized (this.cancelled) {
                    if (this.cancelled)
                        return;

                    ContactsSummary summaryObj = new ContactsSummary(activity);
                    summaryObj.summaryText = summaryText;
                    summaryObj.totalCount = allContacts.size();

                    Message msg = activity.handler.obtainMessage(105, summaryObj);
                    activity.handler.sendMessage(msg);
                }

            } catch (Exception e) {
                // Any exception from writing, including one thrown before the cancel check, posts
                // 106 whether or not a cancel was requested.
                e.printStackTrace();
                activity.handler.sendEmptyMessage(106);
            }
        }

    }
}
