/*
 * Maps the older two hooks onto the refresh cycle: onRefreshStart forwards to onRefreshReset on
 * the UI thread, and refreshInBackground forwards to refreshData on the worker thread. The
 * remaining hooks stay empty.
 */
package so.contacts.hub.widget.pull2refresh;

/**
 * A PullRefreshHandler told in the older terms: refreshData loads on the worker thread,
 * onRefreshReset prepares the screen before it, onRefreshFinished shows the result.
 */
public abstract class PullDownRefreshListener extends PullRefreshHandler {

	/** Loads the fresh data; runs on a worker thread. */
	public abstract void refreshData();

	/** Puts the screen into its loading state before the data is loaded. */
	public abstract void onRefreshReset();

	@Override
	public void onRefreshStart() {
		onRefreshReset();
	}

	@Override
	public void refreshInBackground() {
		refreshData();
	}
}
