/*
 * Debounces contact changes. Each change cancels and reposts message 1 at 500 ms and message 3 at
 * 5000 ms, so a burst of changes yields one of each after the last change.
 */
package so.contacts.hub.service;

import android.database.ContentObserver;
import android.os.Handler;

class ContactsObserver extends ContentObserver {
	final DataManagerService service;

	public ContactsObserver(DataManagerService service, Handler handler) {
		super(handler);
		this.service = service;
	}

	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		// for contact change listener
		service.handler.removeMessages(1);
		service.handler.sendEmptyMessageDelayed(1, 500);

		service.handler.removeMessages(3);
		service.handler.sendEmptyMessageDelayed(3, 5000);
	}
}
