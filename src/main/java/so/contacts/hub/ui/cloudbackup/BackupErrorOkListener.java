package so.contacts.hub.ui.cloudbackup;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

/**
 * Acknowledges a backup error by closing the dialog it was built with and resetting CloudTaskState
 * to 0. After that, the failed task no longer counts as running.
 */
class BackupErrorOkListener implements View.OnClickListener {

	final CloudBackupActivity activity;
	private final CommonDialog dialog;

	BackupErrorOkListener(CloudBackupActivity activity, CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		CloudTaskState.getInstance().setTaskType(0);
	}
}
