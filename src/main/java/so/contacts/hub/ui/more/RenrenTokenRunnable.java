/*
 * Requests a Renren access token, then sends message 1. AccountSettingHandler then syncs using the
 * static Renren id and token.
 */
package so.contacts.hub.ui.more;

import com.obvezo.core.sns.renren.Renren;

class RenrenTokenRunnable implements Runnable {

	final AccountSettingActivity activity;

	RenrenTokenRunnable(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Renren obj = new Renren("");
		obj.getAccessToken();
		activity.handler.sendEmptyMessage(1);
	}
}
