/*
 * Reads the current room JID as the token for each message, then routes code 1 to a verify
 * callback and code 2 to a merge callback. Both go through handleVerifyResult, which receives the
 * activity's own what field.
 */
package so.contacts.hub.ui.more;

import android.os.Handler;
import android.os.Message;

class ManualCheckHandler extends Handler {

	final ManualCheckMobileActivity manualCheckActivity;

	ManualCheckHandler(ManualCheckMobileActivity activity) {
		this.manualCheckActivity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		String token = manualCheckActivity.app.getCurrentRoomJid();
		switch (msg.what) {
		case 1:
			manualCheckActivity.handleVerifyResult(msg, token, manualCheckActivity.what, new ManualCheckFirstCallback(this, token));
			break;
		case 2:
			manualCheckActivity.handleVerifyResult(msg, token, manualCheckActivity.what, new ManualCheckSecondCallback(this, token));
			break;
		}
	}
}
