/*
 * Each callback either writes statusText or stops the recovery through activity.stopRecover.
 * Because choosesSnapshot returns true, the list is routed to onSnapshotList, where the read ends.
 */
package so.contacts.hub.ui.cloudbackup;

import android.widget.Toast;

import java.util.ArrayList;

import so.contacts.hub.R;
import so.contacts.hub.cloudbackupandrecover.CloudRecoverConversion;
import so.contacts.hub.cloudbackupandrecover.SnapshotDescription;

/**
 * 备份界面只读取云端的快照列表, 以显示最近一次备份的状态; 读到列表后恢复流程就停止。
 */
class BackupRecoverListener implements OnRecoverListener {

	final CloudBackupActivity activity;

	/** true: 界面创建时自动读取, 读取失败不打扰用户 */
	private final boolean fromCreate;

	BackupRecoverListener(CloudBackupActivity activity, boolean fromCreate) {
		this.activity = activity;
		this.fromCreate = fromCreate;
	}

	@Override
	public boolean choosesSnapshot() {
		return true;
	}

	@Override
	public void onSnapshotList(CloudRecoverConversion conversion, ArrayList<SnapshotDescription> snapshotList) {
		// The recovery is stopped first, whatever the list holds.
		activity.stopRecover();
		if (snapshotList == null || snapshotList.isEmpty()) {
			activity.statusText.setText(R.string.cloud_backup_never);
		} else {
			// The first entry is shown as the latest backup; its date string and contact count
			// fill the cloud_backup_last text.
			SnapshotDescription last = snapshotList.get(0);
			activity.statusText.setText(activity.getString(R.string.cloud_backup_last,
					last.getDateString(), last.contactCount));
		}
	}

	@Override
	public void onRecoverFailed(String message) {
		activity.statusText.setText(R.string.cloud_backup_status_unknown);
		// Only a read the user asked for shows the failure message. The status text changes in
		// both cases.
		if (!fromCreate) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getSnapshotPosition() {
		// Read only when choosesSnapshot returns false, which never happens here.
		return 0;
	}

	// 下面几步属于真正的恢复, 在备份界面不应发生: 出现时结束这次读取。
	@Override
	public void onListPosition(int listPosition) {
		activity.stopRecover();
	}

	@Override
	public void onRecoverDone(String message) {
		activity.stopRecover();
	}

	@Override
	public void onRecoverProgress(int contactCount, boolean contactEnd, int photoCount, boolean photoEnd, boolean toProvider) {
		activity.stopRecover();
	}

	@Override
	public void onDeleteLocalStart() {
		activity.stopRecover();
	}

	@Override
	public void onDeleteLocalEnd() {
		activity.stopRecover();
	}
}
