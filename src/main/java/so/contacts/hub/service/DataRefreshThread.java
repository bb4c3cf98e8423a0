/*
 * Reloads the recent call log on its own thread, then broadcasts that the call log is ready.
 */
package so.contacts.hub.service;

import android.content.Context;

class DataRefreshThread extends Thread implements Runnable {
	final DataManagerService service;
	Context context;

	public DataRefreshThread(DataManagerService service, Context context) {
		this.service = service;
		this.context = context;
	}

	public void run() {
		service.loadRecentCallLog(context);
		service.broadcastCallLogInited();
	}
}
