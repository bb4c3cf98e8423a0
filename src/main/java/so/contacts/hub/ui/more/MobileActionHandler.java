/*
 * Sends SMS results for MobileActionActivity to the right step chain. Code 1 leads to activating
 * the mobile account, and code 2 leads to merging into it.
 */
package so.contacts.hub.ui.more;

import android.os.Handler;
import android.os.Message;

class MobileActionHandler extends Handler {

	final MobileActionActivity activity;

	MobileActionHandler(final MobileActionActivity activity) {
		this.activity = activity;
	};

	@Override
	public void handleMessage(Message msg) {
		// The token is read from the current room jid once per message and shared by both steps.
		String token = activity.app.getCurrentRoomJid();

		switch (msg.what) {

		case 1:
			activity.handleSmsResult(msg, token, msg.what,
					new MobileActionStepOne(this, token));
			break;

		case 2:
			activity.handleSmsResult(msg, token, msg.what,
					new MobileActionStepTwo(this, token));
			break;

		// Other message codes are ignored.
		default:
			break;
		}
	};
}
