/*
 * Shows a short post_shared toast on the activity held by the given DetailCallback.
 */
package so.contacts.hub.ui.sns;

import android.widget.Toast;

import so.contacts.hub.R;

class ToastRunnable implements Runnable {
	final DetailCallback activity;

    ToastRunnable(DetailCallback activity) {
    	super();

    	this.activity = activity;
    }

	@Override
    public void run() {
        Toast.makeText(activity.activity, R.string.post_shared, Toast.LENGTH_SHORT).show();
    }
}
