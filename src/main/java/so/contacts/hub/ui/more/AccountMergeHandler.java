/*
 * Passes message code 2, with the app's current room JID as token and a new MergeVerifyListener,
 * to the merge activity's verify handling; other codes are ignored.
 */
package so.contacts.hub.ui.more;

import android.os.Handler;
import android.os.Message;

class AccountMergeHandler extends Handler {

	final AccountMergeActivity accountMergeActivity;

	AccountMergeHandler(AccountMergeActivity activity) {
		this.accountMergeActivity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		String token = accountMergeActivity.app.getCurrentRoomJid();
		switch (msg.what) {
		case 2:
			accountMergeActivity.handleVerifyMessage(msg, token, msg.what, new MergeVerifyListener(this, token));
			break;
		}
	}
}
