/*
 * Stops the backup and resets CloudTaskState to 0 before dismissing the dialog. Clearing
 * activity.dialog keeps later code from dismissing the same dialog again.
 */
package so.contacts.hub.ui.cloudbackup;

import android.view.View;

/**
 * 进度对话框的取消: 停止备份并关闭对话框。
 */
class BackupCancelClickListener implements View.OnClickListener {

	final CloudBackupActivity activity;

	BackupCancelClickListener(CloudBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.stopBackup();
		CloudTaskState.getInstance().setTaskType(0);
		if (activity.dialog != null) {
			activity.dialog.dismiss();
			activity.dialog = null;
		}
	}
}
