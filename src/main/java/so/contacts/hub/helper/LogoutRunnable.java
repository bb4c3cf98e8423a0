/*
 * Runs Config.logout on whatever thread starts it; the listener reference is stored but not used.
 */
package so.contacts.hub.helper;

import so.contacts.hub.core.Config;

class LogoutRunnable implements Runnable {

	final LogoutClickListener listener;

	LogoutRunnable(LogoutClickListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		Config.logout();
	}

}
