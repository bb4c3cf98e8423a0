/*
 * Sina row click handler. If the binding has expired it logs in again. Otherwise it offers to
 * unbind, using code 1.
 */
package so.contacts.hub.ui.more;

import android.view.View;

class SinaAuthClickListener implements View.OnClickListener {

	final AccountSettingActivity activity;

	SinaAuthClickListener(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.sinaExpired) {
			activity.loginSina();
		} else {
			activity.showUnbindDialog(1);
		}
	}
}
