/*
 * Turns message 0 from refreshList into a showRecommends call on the handler's Looper thread, so
 * views change away from worker threads.
 */
package so.contacts.hub.ui.person;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final PersonFragment fragment;
	RefreshHandler(PersonFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			fragment.showRecommends(fragment.recommendations);
			break;
		}
	}
}
