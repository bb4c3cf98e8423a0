package so.contacts.hub.ui.cloudbackup;

import java.util.ArrayList;

import so.contacts.hub.cloudbackupandrecover.CloudRecoverConversion;
import so.contacts.hub.cloudbackupandrecover.SnapshotDescription;

/**
 * 恢复过程的监听器: CloudRecoverManager 在主线程上回调它。
 */
public interface OnRecoverListener {

	/** 选中的快照位置 */
	void a(int listPosition);

	/** true: 快照列表交给 a(conversion, list) 由用户选择; false: 直接恢复 d() 位置的快照 */
	boolean a();

	/** 快照列表已取得 */
	void a(CloudRecoverConversion conversion, ArrayList<SnapshotDescription> snapshotList);

	/** a() 为 false 时要恢复的快照位置 */
	int d();

	/** 恢复失败 */
	void a(String message);

	/** 恢复完成 */
	void b(String message);

	/** 已写入通讯录的联系人与头像数 */
	void a(int contactCount, boolean contactEnd, int photoCount, boolean photoEnd, boolean toProvider);

	/** 开始删除本地联系人 */
	void b();

	/** 本地联系人删除完毕 */
	void c();
}
