/*
 * Pauses the dbHelper's image work while the match grid is flinging and resumes it on any other
 * scroll state, either idle or touch scrolling.
 */
package so.contacts.hub.ui.sns;

import android.widget.AbsListView;

class MatchListScrollListener implements AbsListView.OnScrollListener {
	final MatchSyncActivity activity;

	MatchListScrollListener(MatchSyncActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// DO NOTHING
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			activity.dbHelper.setPauseWork(true);
		else
			activity.dbHelper.setPauseWork(false);
	}
}
