/*
 * Drives one refresh per pull down through an AsyncTask, whose callbacks call the hooks in turn
 * and finally close the layout's header; a pull up runs synchronously. layout is set when the
 * handler is given to a layout and may be null before that, in which case results are still
 * delivered but no header is closed.
 */
package so.contacts.hub.widget.pull2refresh;

import android.os.AsyncTask;

/**
 * Receives the pulls of a VerticalPullToRefreshLayout. A pull down runs one refresh cycle:
 * onRefreshStart and onRefresh on the UI thread, refreshInBackground on a worker thread, then
 * onRefreshResult, onRefreshFinish and onRefreshFinished on the UI thread, after which the layout
 * closes its header. A pull up asks for more with onLoadMore. Each step is a hook: a subclass
 * overrides the ones it needs (or onPullDown / onPullUp to handle the pull wholly itself); a hook
 * left alone does nothing.
 */
public abstract class PullRefreshHandler {

	VerticalPullToRefreshLayout layout;
	/** True while a refresh cycle runs; the layout keeps its header open meanwhile. */
	boolean refreshing;

	/** Called by the layout when the list was pulled down far enough and let go. */
	public void onPullDown() {
		// A new task is created each time because an AsyncTask runs only once; execute runs
		// onPreExecute at once on this thread, so refreshing is already true when the layout
		// checks it.
		new RefreshTask(this).execute();
	}

	/** Called by the layout when the list was pulled up at its end. */
	public void onPullUp() {
		onLoadMore();
		if (layout != null) {
			// The header closes right after onLoadMore returns, because no background work
			// follows.
			layout.stopRefresh();
		}
	}

	public void onRefreshStart() {
	}

	public void onRefresh() {
	}

	public void refreshInBackground() {
	}

	public void onRefreshResult() {
	}

	public void onRefreshFinish() {
	}

	public void onRefreshFinished() {
	}

	public void onLoadMore() {
	}

	static class RefreshTask extends AsyncTask<Void, Void, Void> {
		private final PullRefreshHandler handler;

		RefreshTask(PullRefreshHandler handler) {
			this.handler = handler;
		}

		@Override
		protected void onPreExecute() {
			handler.refreshing = true;
			handler.onRefreshStart();
			handler.onRefresh();
		}

		@Override
		protected Void doInBackground(Void... params) {
			handler.refreshInBackground();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			handler.refreshing = false;
			VerticalPullToRefreshLayout layout = handler.layout;
			// A layout told to exit early (its screen is going away) gets no results delivered.
			if (layout == null || !layout.exitTasksEarly) {
				handler.onRefreshResult();
				handler.onRefreshFinish();
				handler.onRefreshFinished();
			}
			if (layout != null) {
				// The header closes even when results were skipped, so the layout never stays in
				// its refreshing state.
				layout.stopRefresh();
			}
		}
	}
}
