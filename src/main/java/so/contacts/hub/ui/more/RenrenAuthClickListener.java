/*
 * Renren row click handler. If the binding has expired it logs in again. Otherwise it offers to
 * unbind, using code 3.
 */
package so.contacts.hub.ui.more;

import android.view.View;

class RenrenAuthClickListener implements View.OnClickListener {

	final AccountSettingActivity activity;

	RenrenAuthClickListener(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.renrenExpired) {
			activity.loginRenren();
		} else {
			activity.showUnbindDialog(3);
		}
	}
}
