/*
 * Background job that takes the relationships gathered by SyncTask.fetchSnsContacts and, in this
 * order, builds the relationship cache, saves them as network relationships and refreshes avatars,
 * using the task's context.
 */
package so.contacts.hub.service.sync;

import java.util.List;

import so.contacts.hub.circle.RelationshipManager;

class RelationReportTask implements Runnable {
	final SyncTask syncTask;
	private final List contacts;

	RelationReportTask(SyncTask syncTask, List contacts) {
		this.syncTask = syncTask;
		this.contacts = contacts;
	}

	@Override
	public void run() {
		RelationshipManager rm = new RelationshipManager(syncTask.context);
		rm.buildRelationshipCache(contacts);
		rm.saveNetRelationships(contacts);
		rm.refreshAvatars(contacts);
	}
}
