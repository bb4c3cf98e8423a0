/*
 * Calls loadContacts on the running thread, then posts message 0 so the UI handler takes over.
 */
package so.contacts.hub.ui.contacts;

class BatchRefreshRunnable implements Runnable {
    final BatchActionActivity activity;

    BatchRefreshRunnable(BatchActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadContacts();
        activity.uiHandler.sendEmptyMessage(0);
    }
}
