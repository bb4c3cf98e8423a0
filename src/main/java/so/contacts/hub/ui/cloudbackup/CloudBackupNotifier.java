/*
 * Posts a single notification under NOTIFY_ID, so every show replaces the previous one and cancel
 * removes it. show picks the target screen and the text from CloudTaskState. When the task is
 * finished, it also uses the activity that CloudBackupHelper registered.
 */
package so.contacts.hub.ui.cloudbackup;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import so.contacts.hub.R;

/**
 * 云备份/恢复在后台进行或结束时, 在通知栏提示; 点开回到任务所在的界面。
 */
public class CloudBackupNotifier {

	static final int NOTIFY_ID = 0x0c1b;

	private static final CloudBackupNotifier sInstance = new CloudBackupNotifier();

	public static CloudBackupNotifier getInstance() {
		return sInstance;
	}

	/**
	 * @param ongoing 任务仍在进行, 提示不能被清除
	 * @param finished 任务已经结束
	 */
	public void show(Context context, boolean ongoing, boolean finished) {
		int taskType = CloudTaskState.getInstance().getTaskType();
		// Example: task type 2 opens the recovery screen, while 1 or 0 opens the backup screen. A
		// finished task whose registered activity is still alive opens that activity's class
		// instead.
		Class<?> target = taskType == 2 ? CloudBackupRecoverActivity.class : CloudBackupActivity.class;
		Activity registered = CloudBackupHelper.getInstance().getRegistered();
		if (finished && registered != null) {
			target = registered.getClass();
		}
		Intent intent = new Intent(context, target);
		// NEW_TASK lets the intent start from a non-activity context. SINGLE_TOP reuses the screen
		// when it is already on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with UPDATE_CURRENT reuses one pending intent and swaps in the new
		// target. Newer Android releases require a mutability flag such as FLAG_IMMUTABLE.
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		int text;
		if (finished) {
			text = taskType == 2 ? R.string.cloud_recover_notify_done : R.string.cloud_backup_notify_done;
		} else {
			text = taskType == 2 ? R.string.cloud_recover_notify_running : R.string.cloud_backup_notify_running;
		}
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher_contacts)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(text))
				.setContentIntent(pending)
				.setOngoing(ongoing)
				.setAutoCancel(!ongoing)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFY_ID, notification);
	}

	public void showOngoing(Context context, boolean ongoing) {
		show(context, ongoing, false);
	}

	public void cancel(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(NOTIFY_ID);
	}
}
