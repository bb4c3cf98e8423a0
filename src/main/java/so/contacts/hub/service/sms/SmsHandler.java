/*
 * Runs the delayed SMS check on this handler's looper: when message 9101 arrives, it queries the
 * inbox with the app's current circle name and tag, and stores any non-empty digits it finds
 * through setCurrentRoomJid.
 */
package so.contacts.hub.service.sms;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import so.contacts.hub.ContactsApp;

class SmsHandler extends Handler {
	final SmsObserver observer;

	SmsHandler(SmsObserver observer) {
		this.observer = observer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 9101:
			ContactsApp app = (ContactsApp) observer.context
					.getApplicationContext();
			String code = observer.queryVerificationCode(observer.context,
					app.getCurrentCircleName(), app.getCurrentTag());
			if (!TextUtils.isEmpty(code)) {
				// 获取到验证码
				app.setCurrentRoomJid(code);
			}
			break;
		}
	}
}
