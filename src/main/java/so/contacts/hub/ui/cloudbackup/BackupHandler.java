/*
 * Turns BackupServiceConnection's callbacks, which arrive as messages on the activity's handler,
 * into screen state. The two count messages set the totals and progress messages move the bar.
 * Done and fail both call finish(), which stops the backup, the timer and the dialog.
 */
package so.contacts.hub.ui.cloudbackup;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import so.contacts.hub.R;

/**
 * 备份界面的消息: 总数, 进度, 完成, 失败。
 */
class BackupHandler extends Handler {

	static final int MSG_COUNT = 10;
	static final int MSG_PHOTO_COUNT = 11;
	static final int MSG_PROGRESS = 12;
	static final int MSG_DONE = 13;
	static final int MSG_FAIL = 14;

	final CloudBackupActivity activity;

	/** 联系人与带头像联系人的总数, -1 为未知 */
	private int contactTotal = -1;
	private int photoTotal = 0;
	/**
	 * Number of contacts written so far; it fills the done text.
	 */
	private int sent = 0;

	BackupHandler(CloudBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_COUNT:
			contactTotal = msg.arg1;
			break;
		case MSG_PHOTO_COUNT:
			photoTotal = msg.arg1;
			break;
		case MSG_PROGRESS:
			sent = msg.arg1;
			// Until a positive contact total arrives, progress is only recorded and never drawn.
			if (contactTotal > 0 && activity.progressBar != null) {
				int done = msg.arg1 + msg.arg2;
				// Example: 200 contacts and 50 photos with 120 and 30 written gives 150 * 100 /
				// 250 = 60. The cap leaves 100 for MSG_DONE. The bar only rises, so real progress
				// never pulls back what the simulated timer has drawn.
				int percent = Math.min(99, done * 100 / (contactTotal + photoTotal));
				if (percent > activity.progressBar.getProgress()) {
					activity.progressBar.setProgress(percent);
					activity.percentText.setText(percent + "%");
				}
			}
			break;
		case MSG_DONE:
			finish();
			if (activity.progressBar != null) {
				activity.progressBar.setProgress(100);
				activity.percentText.setText("100%");
			}
			activity.statusText.setText(activity.getString(R.string.cloud_backup_done, sent));
			Toast.makeText(activity, R.string.cloud_backup_success, Toast.LENGTH_LONG).show();
			// 用户不在本界面时, 在通知栏告诉他备份已完成
			activity.startBackup(true);
			CloudTaskState.getInstance().setTaskType(0);
			break;
		case MSG_FAIL:
			finish();
			CloudTaskState.getInstance().setTaskType(0);
			activity.statusText.setText(R.string.cloud_backup_failed);
			Toast.makeText(activity, msg.obj == null ? activity.getString(R.string.cloud_backup_failed)
					: String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
			break;
		}
	}

	private void finish() {
		activity.stopBackup();
		activity.stopProgressTimer();
		if (activity.dialog != null) {
			activity.dialog.dismiss();
			activity.dialog = null;
		}
	}
}
