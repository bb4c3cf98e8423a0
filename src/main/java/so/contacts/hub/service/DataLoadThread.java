/*
 * Reloads contacts on its own thread, pushes call logs, then loads WeChat contacts. It broadcasts
 * after contacts and after WeChat contacts, and does not load SNS users.
 */
package so.contacts.hub.service;

import android.content.Context;

public class DataLoadThread extends Thread implements Runnable {
	final DataManagerService service;
	Context context;

	DataLoadThread(DataManagerService service, Context context) {
		this.service = service;
		this.context = context;
	}

	public void run() {
		service.readContacts2(context);
		service.pushCallLogs();
		service.broadcastContactsInited();
		service.loadWeChatContacts();
		service.broadcastSnsContactsInited();
	}
}
