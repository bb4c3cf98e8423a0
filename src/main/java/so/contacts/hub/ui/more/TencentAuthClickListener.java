/*
 * Tencent row click handler. If the binding has expired it logs in again. Otherwise it offers to
 * unbind, using code 2.
 */
package so.contacts.hub.ui.more;

import android.view.View;

class TencentAuthClickListener implements View.OnClickListener {

	final AccountSettingActivity activity;

	TencentAuthClickListener(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.tencentExpired) {
			activity.loginTencent();
		} else {
			activity.showUnbindDialog(2);
		}
	}
}
