package so.contacts.hub.ui.cloudbackup;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

/**
 * Closes the recovery error dialog it was built with and nothing more. When an error comes through
 * RecoverServiceConnection.onRecoverFailed, end() has already reset the task state.
 */
class RecoverErrorOkListener implements View.OnClickListener {

	final CloudBackupRecoverActivity activity;
	private final CommonDialog dialog;

	RecoverErrorOkListener(CloudBackupRecoverActivity activity, CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
