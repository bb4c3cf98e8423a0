/*
 * Shows a long toast with a fixed message, posted by ContactActions.showToast through
 * runOnUiThread. It does nothing if the activity is null or finishing by the time it runs.
 */
package so.contacts.hub.helper;

import android.app.Activity;
import android.widget.Toast;

class ToastRunnable implements Runnable {
    private final Activity activity;
    private final String toastMsg;

    ToastRunnable(Activity activity, String toastMsg) {
        this.activity = activity;
        this.toastMsg = toastMsg;
    }

    @Override
    public void run() {
        if (activity != null && !activity.isFinishing())
            Toast.makeText(activity, toastMsg, Toast.LENGTH_LONG).show();
    }
}
