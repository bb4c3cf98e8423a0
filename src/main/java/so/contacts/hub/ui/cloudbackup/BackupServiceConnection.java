/*
 * Connects CloudBackupService to the screen. On connect it stores the service in
 * activity.backupService and passes itself as the backup listener. Each listener callback becomes
 * a BackupHandler message sent to activity.handler, so screen changes happen in the handler's
 * message order.
 */
package so.contacts.hub.ui.cloudbackup;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import so.contacts.hub.service.CloudBackupService;

/**
 * 连上备份服务后开始备份; 备份过程的回调转成消息交给界面的 handler。
 */
public class BackupServiceConnection implements ServiceConnection, OnBackupListener {

	final CloudBackupActivity activity;

	BackupServiceConnection(CloudBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.backupService = ((CloudBackupService.LocalBinder) service).getService();
		activity.backupService.startBackup(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared on disconnect, so the activity keeps no reference to a service it is no longer
		// bound to.
		activity.backupService = null;
	}

	@Override
	public void onBackupDone(String message) {
		activity.handler.obtainMessage(BackupHandler.MSG_DONE, message).sendToTarget();
	}

	@Override
	public void onBackupFailed(String message) {
		activity.handler.obtainMessage(BackupHandler.MSG_FAIL, message).sendToTarget();
	}

	@Override
	public void onContactCount(int contactCount) {
		activity.handler.obtainMessage(BackupHandler.MSG_COUNT, contactCount, 0).sendToTarget();
	}

	@Override
	public void onContactCountWithPhoto(int contactCountWithPhoto) {
		activity.handler.obtainMessage(BackupHandler.MSG_PHOTO_COUNT, contactCountWithPhoto, 0).sendToTarget();
	}

	@Override
	public void onBackupProgress(int contactCount, boolean contactEnd, int photoCount, boolean photoEnd) {
		// Contacts go in arg1 and photos in arg2, and BackupHandler adds the two for the
		// percentage. The two end flags are dropped.
		activity.handler.obtainMessage(BackupHandler.MSG_PROGRESS, contactCount, photoCount).sendToTarget();
	}
}
