/*
 * Keeps the unfinished-task list in SyncSettings. A task id is added on start and removed only on
 * success, so failed tasks are rebuilt later by getPendingTasks. A successful type 1 task also
 * records the relationship sync time.
 */
package so.contacts.hub.service.sync;

class SyncTaskListenerImpl implements SyncTaskListener {
	private final int type;
	SyncTaskListenerImpl(int syncType) {
		this.type = syncType;
	}
	
	@Override
	public void onTaskStart(SyncTask task) {
		SyncSettings.getInstance().addUncompleteTask(type);
	}

	@Override
	public void onTaskFinish(SyncTask task, boolean success) {
		if (success) {
			switch(task.type) {
			case 1:
				SyncSettings.getInstance().recordLastSyncRelationshipTime();
				break;
			}
			SyncSettings.getInstance().removeUncompleteTask(type);
		}
	}

	@Override
	public void onTaskPrepare(SyncTask task) {
		
	}
}
