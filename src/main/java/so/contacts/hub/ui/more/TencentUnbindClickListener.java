/*
 * Dialog button handler that starts a Tencent login. It does not check whether the binding has
 * expired.
 */
package so.contacts.hub.ui.more;

import android.view.View;

class TencentUnbindClickListener implements View.OnClickListener {

	final AccountSettingActivity activity;

	TencentUnbindClickListener(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loginTencent();
	}
}
