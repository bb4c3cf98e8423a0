/*
 * Runnable that calls SyncScheduler.checkAutoSync with the receiver's context.
 */
package so.contacts.hub.service;

import so.contacts.hub.service.sync.SyncScheduler;

class NetworkChangeTask implements Runnable {
	final NetworkChangeReceiver receiver;

	NetworkChangeTask(NetworkChangeReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		SyncScheduler.checkAutoSync(receiver.context);
	}
}
