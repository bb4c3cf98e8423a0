/*
 * A Handler bound to the looper of the thread that creates it; it ignores every message code
 * except 0.
 */
package so.contacts.hub.ui.person;

import android.os.Handler;
import android.os.Message;

/**
 * What 0 (postRefresh) rebuilds the recommendation rows from the activity's current
 * recommendList on the UI thread, which also redraws the list.
 */
class AddSnsHandler extends Handler {

	final AddSnsActivity activity;

	AddSnsHandler(AddSnsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// Skipped while the activity is finishing, so a late message from the worker thread
			// does not update a closing screen.
			if (!activity.isFinishing()) {
				activity.showRecommends(activity.recommendList);
			}
			break;
		default:
			break;
		}
	}
}
