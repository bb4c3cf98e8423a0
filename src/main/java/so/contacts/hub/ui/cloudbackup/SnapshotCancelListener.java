/*
 * Holds the recover activity it was made for; when the snapshot list dialog is cancelled, it stops
 * the recovery first and then closes that activity.
 */
package so.contacts.hub.ui.cloudbackup;

import android.content.DialogInterface;

/**
 * 不选快照就关闭列表: 结束这次恢复并离开恢复界面。
 */
class SnapshotCancelListener implements DialogInterface.OnCancelListener {

	final CloudBackupRecoverActivity activity;

	SnapshotCancelListener(CloudBackupRecoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.stopRecover();
		activity.finish();
	}
}
