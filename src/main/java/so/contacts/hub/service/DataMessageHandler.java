/*
 * Maps message codes to service work: 1 starts the data thread, 2 the call-log thread, and 3 loads
 * SNS friends. Other codes are ignored.
 */
package so.contacts.hub.service;

import android.os.Handler;
import android.os.Message;

class DataMessageHandler extends Handler {
	final DataManagerService service;

	DataMessageHandler(DataManagerService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			service.startDataThread();
			break;
		case 2:
			service.startCallLogThread();
			break;
		case 3:
			service.loadSnsFriends();
			break;

		default:
			break;
		}
	}

}
