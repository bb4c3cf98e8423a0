/*
 * Runs account-setting work on the handler's thread, chosen by message code. Code 1 syncs Renren
 * using the static Renren fields. Code 2 refreshes state after an authorization succeeds. Codes 3
 * and 4 mark the user as logged out and close the activity.
 */
package so.contacts.hub.ui.more;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obvezo.core.sns.renren.Renren;

import so.contacts.hub.R;
import so.contacts.hub.core.ConstantsParameter;

/**
 * Account settings 页面的消息队列
 * 
 *
 */
class AccountSettingHandler extends Handler {

	final AccountSettingActivity activity;

	AccountSettingHandler(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// RenrenTokenRunnable sends this code after it requests a token. The Renren id is
			// turned into text by concatenation.
			activity.syncSnsAccount(Renren.id + "", 3, Renren.access_token);
			break;
		case 2:
			activity.handleEnableConfig();
			activity.refreshAccountInfo();
			activity.sendBroadcast(new Intent(ConstantsParameter.LOGIN_SUCCESS));
			if (activity.forceCloseFlag) {
				activity.showMessage(R.string.app_close);

				// When a forced close is pending, code 4 closes the activity three seconds after
				// the app_close message is shown.
				activity.handler.sendEmptyMessageDelayed(4, 3000);
			} else {
				activity.dismissProgress();
			}
			break;
		case 3:
		case 4:
			// LogoutRunnable sends code 3 twice, once at once and once after five seconds.
			activity.prefs.edit().putBoolean("is_log_out", true).commit();
			activity.dismissProgress();
			activity.finish();
			break;
		}
	}
}
