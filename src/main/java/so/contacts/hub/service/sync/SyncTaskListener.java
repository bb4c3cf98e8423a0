/*
 * Callbacks from SyncTask: start and finish around runSync, and prepare at the start of doSync.
 */
package so.contacts.hub.service.sync;

public interface SyncTaskListener {
	void onTaskStart(SyncTask task);
	void onTaskFinish(SyncTask task, boolean success);
	void onTaskPrepare(SyncTask task);
}
