/*
 * Shows the progress text given by messageId on AccountSettingActivity. It reuses the activity's
 * dialog if one is already visible.
 */
package so.contacts.hub.ui.more;

import so.contacts.hub.widget.ProgressDialog;

class ProgressDialogRunnable implements Runnable {

	final AccountSettingActivity activity;

	private final int messageId;

	ProgressDialogRunnable(AccountSettingActivity activity, int messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}

	@Override
	public void run() {
		// A new dialog is made if there is none, if it has no window, or if it is hidden.
		// Otherwise only the text is changed.
		if (activity.progressDialog == null
				|| activity.progressDialog.getWindow() == null
				|| !activity.progressDialog.isShowing()) {
			activity.progressDialog = ProgressDialog.show(activity,
					activity.getResources().getString(messageId));
			// The user cannot close this dialog with back or by tapping outside it, so only code
			// can close it.
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.setCanceledOnTouchOutside(false);
		} else {
			activity.progressDialog.setMessage(activity.getResources()
					.getString(messageId));
		}
	}
}
