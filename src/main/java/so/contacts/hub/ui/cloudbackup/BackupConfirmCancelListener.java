package so.contacts.hub.ui.cloudbackup;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

/**
 * Closes the confirmation dialog it was built with and does nothing else. Declining therefore
 * leaves the backup screen unchanged and sets no task state.
 */
class BackupConfirmCancelListener implements View.OnClickListener {

	final CloudBackupActivity activity;
	private final CommonDialog dialog;

	BackupConfirmCancelListener(CloudBackupActivity activity, CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
