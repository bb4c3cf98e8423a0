/*
 * Holds the platform that was chosen when the dialog was built and passes it unchanged to
 * AccountSettingActivity.unbindSns.
 */
package so.contacts.hub.ui.more;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

/**
 * The confirm button of the unbind dialog: closes it and asks the server to drop the binding.
 */
class UnbindConfirmListener implements View.OnClickListener {

	final AccountSettingActivity activity;

	private final CommonDialog dialog;

	private final int platform;

	UnbindConfirmListener(AccountSettingActivity activity, CommonDialog dialog, int platform) {
		this.activity = activity;
		this.dialog = dialog;
		this.platform = platform;
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the dialog is gone before the unbind request starts.
		dialog.dismiss();
		activity.unbindSns(platform);
	}
}
