/*
 * Each run builds a new RelationshipManager on the service's context and calls its
 * notifyRecommendations.
 */
package so.contacts.hub.service;

import so.contacts.hub.circle.RelationshipManager;

class ContactSyncRunnable implements Runnable {
	final DataManagerService service;

	ContactSyncRunnable(DataManagerService service) {
		this.service = service;
	}

	@Override
	public void run() {

		RelationshipManager relationMgr = new RelationshipManager(
				service.context);
		relationMgr.notifyRecommendations();
	}

}
