package so.contacts.hub.ui.cloudbackup;

/**
 * 备份过程的监听器: CloudBackupManager 在主线程上回调它。
 */
public interface OnBackupListener {

	/** 备份完成, message 为服务器的回复 */
	void onBackupDone(String message);

	/** 备份失败, message 为错误信息 */
	void onBackupFailed(String message);

	/** 要备份的联系人总数 */
	void onContactCount(int contactCount);

	/** 带头像的联系人总数 */
	void onContactCountWithPhoto(int contactCountWithPhoto);

	/** 已写出的联系人与头像数, 以及两者是否写完 */
	void onBackupProgress(int contactCount, boolean contactEnd, int photoCount, boolean photoEnd);
}
