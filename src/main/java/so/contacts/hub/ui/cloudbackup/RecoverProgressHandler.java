/*
 * Counts ticks in activity.tickCount and derives activity.progressValue from them, so the
 * simulated value lives on the activity. The bar only moves up, so real progress that is already
 * ahead is never pulled back.
 */
package so.contacts.hub.ui.cloudbackup;

import android.os.Handler;
import android.os.Message;

/**
 * 恢复的模拟进度: 1 每秒前进一步(最多到 95); 0 前进一步不再继续; -1 停止。
 */
class RecoverProgressHandler extends Handler {

	final CloudBackupRecoverActivity activity;

	RecoverProgressHandler(CloudBackupRecoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		case 1:
			activity.tickCount++;
			activity.progressValue = Math.min(95, activity.tickCount);
			if (activity.progressBar != null && activity.progressValue > activity.progressBar.getProgress()) {
				activity.progressBar.setProgress(activity.progressValue);
				activity.percentText.setText(activity.progressValue + "%");
			}
			// Example: at tickCount 94 the value becomes 95 and the chain stops. Without a bar,
			// the count still advances and the chain continues.
			if (msg.what == 1 && activity.progressValue < 95) {
				sendEmptyMessageDelayed(1, 1000);
			}
			break;
		case -1:
			removeMessages(1);
			break;
		}
	}
}
