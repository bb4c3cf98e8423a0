/*
 * Can be run on any thread, because run() only posts a second Runnable to activity.handler, and
 * that Runnable calls bindBackupService on the handler's thread.
 */
package so.contacts.hub.ui.cloudbackup;

/**
 * 从工作线程开始备份: 备份管理类只能在主线程上创建, 所以交给界面线程绑定服务。
 */
class BackupRunnable implements Runnable {

	final CloudBackupActivity activity;

	BackupRunnable(CloudBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				activity.bindBackupService();
			}
		});
	}
}
