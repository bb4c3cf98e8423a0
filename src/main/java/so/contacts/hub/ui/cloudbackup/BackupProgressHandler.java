/*
 * Only what 1 sends itself again. A single message with what 1 therefore starts a chain that ends
 * when the bar reaches progressLimit or when -1 removes the pending message.
 */
package so.contacts.hub.ui.cloudbackup;

import android.os.Handler;
import android.os.Message;

/**
 * 备份的模拟进度: 1 每秒前进一步, 直到 progressLimit; 0 前进一步不再继续; -1 停止。
 */
class BackupProgressHandler extends Handler {

	final CloudBackupActivity activity;

	BackupProgressHandler(CloudBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		case 1:
			if (activity.progressBar == null) {
				// Without a bar the message is dropped, and a chain started with what 1 stops
				// here.
				return;
			}
			int progress = activity.progressBar.getProgress();
			if (progress < activity.progressLimit) {
				progress++;
				activity.progressBar.setProgress(progress);
				activity.percentText.setText(progress + "%");
			}
			if (msg.what == 1 && progress < activity.progressLimit) {
				sendEmptyMessageDelayed(1, 1000);
			}
			break;
		case -1:
			removeMessages(1);
			break;
		}
	}
}
