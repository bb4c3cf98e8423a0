/*
 * Keeps one process-wide code in a volatile field, so a value set on one thread is seen by readers
 * on other threads, such as CloudBackupNotifier.
 */
package so.contacts.hub.ui.cloudbackup;

/**
 * 当前云端任务的类型: 0 无, 1 备份, 2 恢复。
 */
public class CloudTaskState {

	private static final CloudTaskState sInstance = new CloudTaskState();

	private volatile int taskType = 0;

	public static CloudTaskState getInstance() {
		return sInstance;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
}
