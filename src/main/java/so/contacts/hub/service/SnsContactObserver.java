/*
 * On each SNS contact change it reloads SNS users at once. It then restarts the five-second
 * message 3 that ContactsObserver also uses, so changes from both sources end in one load.
 */
package so.contacts.hub.service;

import android.database.ContentObserver;
import android.os.Handler;

class SnsContactObserver extends ContentObserver {
	final DataManagerService service;

	public SnsContactObserver(DataManagerService service, Handler handler) {
		super(handler);
		this.service = service;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		service.loadSnsUsers();
		service.handler.removeMessages(3);
		service.handler.sendEmptyMessageDelayed(3, 5000);
	}
}
