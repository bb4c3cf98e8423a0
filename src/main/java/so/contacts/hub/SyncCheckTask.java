/*
 * Waits 300000 ms (five minutes) on whatever thread runs it. If SyncTimeStore reports no sync
 * today, it then posts message 9105, which NotifyHandler answers with a contact sync.
 */
package so.contacts.hub;

import android.os.SystemClock;

import so.contacts.hub.helper.SyncTimeStore;

class SyncCheckTask implements Runnable {
    final ContactsApp app;

    SyncCheckTask(ContactsApp app) {
        this.app = app;
    }

    @Override // java.lang.Runnable
    public void run() {
        // SystemClock.sleep keeps sleeping through interrupts, so the full delay passes before the
        // check.
        SystemClock.sleep(300000L);
        if (!SyncTimeStore.isSyncedToday(this.app.getBaseContext())) {
            this.app.mainHandler.sendEmptyMessage(9105);
        }
    }
}
