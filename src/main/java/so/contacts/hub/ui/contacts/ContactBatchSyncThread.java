/*
 * Background thread that inserts the activity's simContacts in batches of ten. After each batch it
 * posts message 3 with the running count, and it posts message 1 once all are inserted. If
 * sim2Selected is found set after a full batch, it is reset to false. If contacts still remain at
 * that point, the thread returns without sending further messages. Any throwable posts message 2
 * instead.
 */
package so.contacts.hub.ui.contacts;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.businessbean.SimContact;

class ContactBatchSyncThread extends Thread {
    final SelectContactsShow activity;

    ContactBatchSyncThread(SelectContactsShow activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();

        try {
            // For example, 25 contacts give two full batches (0–9, 10–19) and a tail of 5 (20–24).
            // The progress messages then carry 10, 20 and 25.
            int batchCount = activity.simContacts.size() / 10;
            int lastBatchCount = activity.simContacts.size() % 10;

            List<SimContact> contactList = new ArrayList<SimContact>();

            // 整批
            for (int i = 0; i < batchCount; i++) {

                // One list is reused for every batch, so it is cleared before each fill.
                contactList.clear();
                contactList.addAll(activity.simContacts.subList(i * 10, i * 10 + 10));
                activity.insertContacts(contactList, activity);

                Message msg = new Message();
                synchronized (activity.sim2Selected) {
                    if (activity.sim2Selected) {
                        activity.sim2Selected = false;

                        // The thread stops early only when contacts remain. On the last full batch
                        // with no tail, the flag is just reset and the loop carries on.
                        if (i * 10 + 10 < activity.simContacts.size()) {
                            return;
                        }
                    }
                }

                msg.obj = i * 10 + 10;
                msg.what = 3;
                activity.handler.sendMessage(msg);
            }

            // 剩余部分
            if (lastBatchCount > 0) {
                contactList.clear();
                contactList.addAll(activity.simContacts.subList(batchCount * 10, activity.simContacts.size()));
                activity.insertContacts(contactList, activity);

                Message msg = new Message();

                synchronized (activity.sim2Selected) {
                    if (activity.sim2Selected) {
                        activity.sim2Selected = false;
                    }
                }

                msg.obj = activity.simContacts.size();
                msg.what = 3;
                activity.handler.sendMessage(msg);
            }

            // sim卡中联系人添加完成，发送消息
            activity.handler.sendEmptyMessage(1);
        } catch (Throwable e) {
            e.printStackTrace();

            activity.handler.sendEmptyMessage(2);
        }
    }
}
