/*
 * Runnable started 15 seconds after a disconnect. It has GroupMessageManager clear messages, using
 * the application context.
 */
package so.contacts.hub.service;

import so.contacts.hub.circle.GroupMessageManager;

class NetworkRetryTask implements Runnable {
	final NetworkChangeHandler handler;

    NetworkRetryTask(NetworkChangeHandler handler) {
		this.handler = handler;
	}

    @Override
    public void run() {
        GroupMessageManager.clearMessages(
                handler.receiver.context.getApplicationContext(), null);
    }
}
