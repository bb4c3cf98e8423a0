/*
 * Dialog button handler that starts a Sina login. It does not check whether the binding has
 * expired.
 */
package so.contacts.hub.ui.more;

import android.view.View;

class SinaUnbindClickListener implements View.OnClickListener {

	final AccountSettingActivity activity;

	SinaUnbindClickListener(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loginSina();
	}
}
