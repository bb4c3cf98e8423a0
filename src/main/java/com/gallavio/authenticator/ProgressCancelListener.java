/*
 * Cancelling the login progress dialog interrupts the activity's login thread and finishes the
 * activity. If no login thread has been started, the cancel is only logged and the activity stays
 * open.
 */
package com.gallavio.authenticator;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Cancelling the login progress dialog stops the login thread and closes the screen.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {

	private final AuthenticatorActivity activity;

	ProgressCancelListener(AuthenticatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Log.i("AuthenticatorActivity", "dialog cancel has been invoked");
		if (activity.loginThread != null) {
			activity.loginThread.interrupt();
			activity.finish();
		}
	}
}
