/*
 * Runs a silent new-version check for the given activity, passing showToast as false;
 * ContactActions.checkUpdate posts it to the UI thread.
 */
package so.contacts.hub.helper;

import android.app.Activity;

class CheckUpdateRunnable implements Runnable {
    private final Activity activity;

    CheckUpdateRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    	ContactActions.checkNewVersion(activity, false);
    }
}
