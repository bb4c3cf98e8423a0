/*
 * Stops the recovery, then clears the same state that RecoverServiceConnection.end() clears when a
 * recovery ends: the static sRecovering flag, the task type and the dialog.
 */
package so.contacts.hub.ui.cloudbackup;

import android.view.View;

/**
 * 进度对话框的取消: 停止恢复并关闭对话框。
 */
class RecoverCancelClickListener implements View.OnClickListener {

	final CloudBackupRecoverActivity activity;

	RecoverCancelClickListener(CloudBackupRecoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.stopRecover();
		CloudBackupRecoverActivity.sRecovering = false;
		CloudTaskState.getInstance().setTaskType(0);
		if (activity.dialog != null) {
			activity.dialog.dismiss();
			activity.dialog = null;
		}
	}
}
