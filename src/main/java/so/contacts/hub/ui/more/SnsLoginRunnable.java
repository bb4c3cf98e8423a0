/*
 * Runs the Tencent login, using code 2, on a thread that gets its own message loop.
 */
package so.contacts.hub.ui.more;

import android.os.Looper;

import so.contacts.hub.core.Config;

class SnsLoginRunnable implements Runnable {

	final AccountSettingActivity activity;

	SnsLoginRunnable(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The Looper lets callbacks such as the toast in TencentLoginCallback run on this thread.
		// loop() then blocks the thread until the loop stops.
		Looper.prepare();
		Config.longinSns(activity, 2,
				new TencentLoginCallback(this));
		Looper.loop();
	}
}
