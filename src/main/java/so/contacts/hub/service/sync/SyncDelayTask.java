/*
 * Timer job that runs SyncTask.fetchSnsContacts once its delay expires, discarding any exception
 * so the timer thread survives.
 */
package so.contacts.hub.service.sync;

import java.util.TimerTask;

class SyncDelayTask extends TimerTask {
	final SyncTask syncTask;

	SyncDelayTask(SyncTask syncTask) {
		this.syncTask = syncTask;
	}

	@Override
	public void run() {
		try {
			syncTask.fetchSnsContacts();
		} catch (Exception ignore) {
		}
	}
}
