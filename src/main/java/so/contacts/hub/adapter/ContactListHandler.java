/*
 * Forwards message what 12 to the adapter's refresh, holds a strong reference to the adapter and
 * ignores every other message.
 */
package so.contacts.hub.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ContactListHandler extends Handler {
	final ContactAdapter adapter;

	ContactListHandler(ContactAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 12:
			adapter.refresh();
			break;
		}
	}
}
