/*
 * Reports a completed deletion: it shows a short success toast, sets RESULT_OK with the callback's
 * activity status attached under ConstantsParameter.STATUS, and finishes that activity so the
 * caller gets the status back.
 */
package so.contacts.hub.ui.sns;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.R;

class FinishWithResultRunnable implements Runnable {
	final DetailCallback activity;

    FinishWithResultRunnable(DetailCallback detailCallback) {
    	super();

    	this.activity = detailCallback;
    }

	@Override
    public void run() {
    	Toast.makeText(activity.activity, R.string.delete_success, Toast.LENGTH_SHORT).show();
        activity.activity.setResult(Activity.RESULT_OK, (new Intent()).putExtra(ConstantsParameter.STATUS, activity.activity.status));
        activity.activity.finish();
    }
}
