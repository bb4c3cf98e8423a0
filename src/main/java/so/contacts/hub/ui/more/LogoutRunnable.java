/*
 * Logs the user out and then tells the activity's handler to finish, using message 3.
 */
package so.contacts.hub.ui.more;

import so.contacts.hub.core.Config;

class LogoutRunnable implements Runnable {

	final AccountSettingActivity activity;

	LogoutRunnable(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// This message is queued before the logout call, so code 3 arrives after five seconds
		// whatever the call does.
		activity.handler.sendEmptyMessageDelayed(3, 5000);
		Config.logout();
		activity.handler.sendEmptyMessage(3);
	}
}
