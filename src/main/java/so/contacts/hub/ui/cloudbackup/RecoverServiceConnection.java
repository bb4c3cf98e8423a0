/*
 * Acts as both the ServiceConnection and the OnRecoverListener of the recovery screen.
 * setRecoverParams must be called before the service connects, because onServiceConnected starts
 * the recovery and choosesSnapshot and getSnapshotPosition answer from those fields. The list from
 * onSnapshotList is kept for progress totals, and onListPosition records the chosen index in
 * activity.stage. Success and failure both go through end().
 */
package so.contacts.hub.ui.cloudbackup;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import java.util.ArrayList;

import so.contacts.hub.R;
import so.contacts.hub.cloudbackupandrecover.CloudRecoverConversion;
import so.contacts.hub.cloudbackupandrecover.SnapshotDescription;
import so.contacts.hub.service.CloudBackupService;

/**
 * 连上备份服务后开始恢复, 并把恢复过程显示在恢复界面上。
 */
public class RecoverServiceConnection implements ServiceConnection, OnRecoverListener {

	final CloudBackupRecoverActivity activity;

	/**
	 * Picks the tip text shown when the service connects; defaults to the contact type.
	 */
	private boolean isContactType = true;
	/** 第一次执行时由用户从快照列表中选择; 重试时直接恢复 eveNum 位置的快照 */
	private boolean firstExe = true;
	private int eveNum = 0;

	/**
	 * Last list received, used for the totals in onRecoverProgress; null until a list arrives on
	 * this connection.
	 */
	private ArrayList<SnapshotDescription> snapshotList;

	RecoverServiceConnection(CloudBackupRecoverActivity activity) {
		this.activity = activity;
	}

	void setRecoverParams(boolean isContactType, boolean firstExe, int eveNum) {
		this.isContactType = isContactType;
		this.firstExe = firstExe;
		this.eveNum = eveNum;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.backupService = ((CloudBackupService.LocalBinder) service).getService();
		activity.tipText.setText(isContactType ? R.string.cloud_recover_contacts_tip : R.string.cloud_recover_calllog_tip);
		activity.backupService.startRecover(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.backupService = null;
	}

	@Override
	public boolean choosesSnapshot() {
		return firstExe;
	}

	@Override
	public int getSnapshotPosition() {
		return eveNum;
	}

	@Override
	public void onSnapshotList(CloudRecoverConversion conversion, ArrayList<SnapshotDescription> list) {
		snapshotList = list;
		// The wait dialog closes before either the empty dialog or the list appears.
		dismissWait();
		if (list == null || list.isEmpty()) {
			activity.showEmptyDialog();
		} else {
			activity.showSnapshotList(list, conversion);
		}
	}

	@Override
	public void onListPosition(int listPosition) {
		activity.stage = listPosition;
	}

	@Override
	public void onRecoverFailed(String message) {
		end();
		int code = -1;
		// Only a message made of digits, with an optional leading minus, becomes the code. "-2"
		// gives -2, while "timeout" or null gives -1. end() runs first, so the error dialog
		// appears after the progress dialog has closed.
		if (message != null && message.matches("-?\\d+")) {
			code = Integer.parseInt(message);
		}
		activity.showErrorDialog(code);
	}

	@Override
	public void onRecoverDone(String message) {
		end();
		activity.tipText.setText(R.string.cloud_recover_done);
		Toast.makeText(activity, R.string.cloud_recover_done, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onRecoverProgress(int contactCount, boolean contactEnd, int photoCount, boolean photoEnd, boolean toProvider) {
		// Progress is dropped when no list has arrived on this connection or when activity.stage
		// lies outside the list.
		if (activity.progressBar == null || snapshotList == null || activity.stage >= snapshotList.size()) {
			return;
		}
		SnapshotDescription snapshot = snapshotList.get(activity.stage);
		int total = snapshot.contactCount + snapshot.contactPicCount;
		if (total > 0) {
			// Example: a snapshot of 300 contacts and 100 pictures with 150 and 50 restored gives
			// 200 * 100 / 400 = 50. Unlike the timer, this sets the bar directly, and 100 is left
			// for end().
			int percent = Math.min(99, (contactCount + photoCount) * 100 / total);
			activity.progressBar.setProgress(percent);
			activity.percentText.setText(percent + "%");
		}
	}

	@Override
	public void onDeleteLocalStart() {
		if (activity.dialog == null || !activity.dialog.isShowing()) {
			activity.showRecoverProgressDialog();
		}
		if (activity.messageText != null) {
			activity.messageText.setText(R.string.cloud_recover_deleting);
		}
	}

	@Override
	public void onDeleteLocalEnd() {
		if (activity.messageText != null) {
			activity.messageText.setText(R.string.cloud_recover_doing_tips);
		}
	}

	private void dismissWait() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	/** 恢复结束(成功或失败): 停止计时, 关闭对话框, 清除任务状态 */
	private void end() {
		dismissWait();
		activity.stopTimer();
		if (activity.progressBar != null) {
			// 100% is shown after a failure as well as after a success.
			activity.progressBar.setProgress(100);
			activity.percentText.setText("100%");
		}
		if (activity.dialog != null) {
			activity.dialog.dismiss();
			activity.dialog = null;
		}
		CloudBackupRecoverActivity.sRecovering = false;
		CloudTaskState.getInstance().setTaskType(0);
	}
}
