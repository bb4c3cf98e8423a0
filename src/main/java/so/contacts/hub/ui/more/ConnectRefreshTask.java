/*
 * Counts one finished load per run. Only when pendingCount reaches bindCount does it refresh both
 * lists, stop the refresh button's animation, re-enable the button and clear syncing; with
 * bindCount 3, only the third run does this.
 */
package so.contacts.hub.ui.more;

class ConnectRefreshTask implements Runnable {

	final ConnectLoadCallback callback;

	ConnectRefreshTask(ConnectLoadCallback callback2) {
		this.callback = callback2;
	}

	@Override
	public void run() {
		callback.connectActivity.pendingCount++;
		if (callback.connectActivity.pendingCount == callback.connectActivity.bindCount) {
			callback.connectActivity.contactsAdapter.notifyDataSetChanged();
			callback.connectActivity.snsUsersAdapter.notifyDataSetChanged();
			callback.connectActivity.refreshButton.clearAnimation();
			callback.connectActivity.refreshButton.setEnabled(true);
			callback.connectActivity.syncing = false;
		}
	}
}
