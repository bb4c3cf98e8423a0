/*
 * Loads the service's data in a fixed order on its own thread: contacts, recent call log, WeChat
 * contacts, then SNS users. It broadcasts after each of the first three, so listeners can start on
 * partial data.
 */
package so.contacts.hub.service;

import android.content.Context;
import android.os.SystemClock;

import so.contacts.hub.helper.AppLog;

/**
 * 联系人等读取加载的工作线程
 */
public class DataInitThread extends Thread implements Runnable {
	final DataManagerService service;
	Context context;

	public DataInitThread(DataManagerService service, Context context) {
		this.service = service;
		this.context = context;
	}

	public void run() {
		// SystemClock.currentThreadTimeMillis counts this thread's CPU time, not wall time. The
		// gaps between these logs are therefore CPU time per stage.
		AppLog.log("Performance",
				"DataInitThread start at: " + SystemClock.currentThreadTimeMillis());

		service.readContacts2(context);
		service.broadcastContactsInited();
		AppLog.log("Performance",
				"DataInitThread readContacts at: " + SystemClock.currentThreadTimeMillis());

		service.loadRecentCallLog(context);
		AppLog.log("Performance",
				"DataInitThread getRecentCallsLog at: " + SystemClock.currentThreadTimeMillis());
		service.broadcastCallLogInited();

		service.loadWeChatContacts();
		AppLog.log("Performance",
				"DataInitThread initSnsContactMap at: " + SystemClock.currentThreadTimeMillis());
		service.broadcastSnsContactsInited();

		service.loadSnsUsers();
		AppLog.log("Performance",
				"DataInitThread readSnsUser at: " + SystemClock.currentThreadTimeMillis());

	}

}
