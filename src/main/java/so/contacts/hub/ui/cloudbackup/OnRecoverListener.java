package so.contacts.hub.ui.cloudbackup;

import java.util.ArrayList;

import so.contacts.hub.cloudbackupandrecover.CloudRecoverConversion;
import so.contacts.hub.cloudbackupandrecover.SnapshotDescription;

/**
 * 恢复过程的监听器: CloudRecoverManager 在主线程上回调它。
 */
public interface OnRecoverListener {

	/** 选中的快照位置 */
	void onListPosition(int listPosition);

	/** true: 快照列表交给 onSnapshotList(conversion, list) 由用户选择; false: 直接恢复 getSnapshotPosition() 位置的快照 */
	boolean choosesSnapshot();

	/** 快照列表已取得 */
	void onSnapshotList(CloudRecoverConversion conversion, ArrayList<SnapshotDescription> snapshotList);

	/** choosesSnapshot() 为 false 时要恢复的快照位置 */
	int getSnapshotPosition();

	/** 恢复失败 */
	void onRecoverFailed(String message);

	/** 恢复完成 */
	void onRecoverDone(String message);

	/** 已写入通讯录的联系人与头像数 */
	void onRecoverProgress(int contactCount, boolean contactEnd, int photoCount, boolean photoEnd, boolean toProvider);

	/** 开始删除本地联系人 */
	void onDeleteLocalStart();

	/** 本地联系人删除完毕 */
	void onDeleteLocalEnd();
}
