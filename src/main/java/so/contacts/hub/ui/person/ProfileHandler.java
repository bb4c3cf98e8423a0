/*
 * Delivers a loaded SnsUser to NamecardFragment on the handler's thread: code 0 stores msg.obj as
 * the fragment's user and binds its details; other codes are ignored.
 */
package so.contacts.hub.ui.person;

import android.os.Handler;
import android.os.Message;

import com.obvezo.core.bean.SnsUser;

class ProfileHandler extends Handler {
	final NamecardFragment owner;

	ProfileHandler(NamecardFragment caller) {
		owner = caller;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			owner.snsUser = (SnsUser) msg.obj;
			owner.bindSnsUserDetails(owner.snsUser);
			break;
		default:
			break;
		}
	}
}
