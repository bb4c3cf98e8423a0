package so.contacts.hub.ui.more;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

/**
 * The confirm button starts the logout first and then dismisses the dialog.
 */
class LogoutConfirmListener implements View.OnClickListener {

	final AccountSettingActivity activity;

	private final CommonDialog dialog;

	LogoutConfirmListener(AccountSettingActivity activity, CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.logout();
		dialog.dismiss();
	}
}
