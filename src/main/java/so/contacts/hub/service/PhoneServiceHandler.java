/*
 * Routes phone-service messages: 2001 calls showLocationPopupIfIdle, 1 calls resetState, and other
 * codes are ignored.
 */
package so.contacts.hub.service;

import android.os.Handler;
import android.os.Message;

class PhoneServiceHandler extends Handler {
	final PhoneService service;

	PhoneServiceHandler(PhoneService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 2001:
			service.showLocationPopupIfIdle();
			break;

		case 1:
			service.resetState();
			break;

		default:
			break;
		}
	}

}
