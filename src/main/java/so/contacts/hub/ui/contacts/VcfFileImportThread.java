/*
 * Parses the vcf file at filePath and inserts its contacts through insertVcfContacts in batches of
 * 20, then posts message 104. If parsing yields no list, it posts 117. The cancelled flag is
 * checked after parsing, before each batch and before the final message. A cancel can therefore
 * leave some batches inserted and others not, and then nothing is posted.
 */
package so.contacts.hub.ui.contacts;

import java.io.FileNotFoundException;
import java.util.List;

class VcfFileImportThread extends Thread {
    final SelectContactsShow activity;

    Boolean                                              cancelled = false;
    String                                               filePath  = "";

    public VcfFileImportThread(SelectContactsShow activity, String filePath) {
        super();
        this.activity = activity;
        this.filePath = filePath;
    }

    public void setCancelled(Boolean cancel) {
        synchronized (cancel) {
            this.cancelled = cancel;
        }
    }

    @Override
    public void run() {
        super.run();

        // Stays null when parsing throws. Both exception kinds are only logged and end in message
        // 117.
        List contactList = null;

        try {
            contactList = activity.parseVcfFile(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        synchronized (this.cancelled) {
            if (this.cancelled)
                return;
        }

        if (contactList != null) {

            final int batchSize = 20;

            // For example, 45 contacts make two full batches (0–19, 20–39) and a tail of 5
            // (40–44). Exactly 20 contacts make one batch with no tail. An empty list inserts
            // nothing but still posts 104.
            int batchCount = contactList.size() / batchSize;
            int lastBatchCount = contactList.size() % batchSize;

            if (batchCount > 0) {
                for (int i = 0; i < batchCount; i++) {
                    synchronized (this.cancelled) {
                        if (this.cancelled)
                            return;
                    }

                    activity.insertVcfContacts(contactList.subList(i * batchSize, i * batchSize + batchSize), activity.getApplicationContext());

                }

            }

            if (lastBatchCount > 0) {
                synchronized (this.cancelled) {
                    if (this.cancelled)
                        return;
                }

                activity.insertVcfContacts(contactList.subList(batchCount * batchSize, contactList.size()), activity.getApplicationContext());
            }

            synchronized (this.cancelled) {
                if (this.cancelled)
                    return;

                activity.handler.sendEmptyMessage(104);
            }
        } else {
            activity.handler.sendEmptyMessage(117);
        }
    }
}
