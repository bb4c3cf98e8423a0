/*
 * Shows the no-network message on the UI thread. It reuses the one Toast kept in
 * ContactActions.toast, so repeated alerts replace each other rather than queue.
 */
package so.contacts.hub.helper;

import android.app.Activity;
import android.widget.Toast;

import so.contacts.hub.R;

class NoNetworkToastRunnable implements Runnable {
    private final Activity activity;
	private final boolean mute;

    NoNetworkToastRunnable(Activity activity,boolean mute) {
        this.activity = activity;
        this.mute = mute;
    }

    @Override
    public void run() {
        if (ContactActions.toast == null) {
            ContactActions.toast = Toast.makeText(activity, R.string.errcode_network,
                    Toast.LENGTH_LONG);
        } else {
            ContactActions.toast.setText(R.string.errcode_network);
        }

        // With mute set, the toast is still created or updated but not shown.
        if (!mute)
            ContactActions.toast.show();
    }
}
