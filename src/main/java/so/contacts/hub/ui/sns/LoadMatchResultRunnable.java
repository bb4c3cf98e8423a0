/*
 * Reads all stored match results from the database and picks the next step. An empty list starts a
 * contacts upload for matching, while any other outcome, including a null list, goes to
 * showResults.
 */
package so.contacts.hub.ui.sns;

import java.util.List;

import so.contacts.hub.businessbean.MobileMatchResultInfo;
import so.contacts.hub.core.Config;

class LoadMatchResultRunnable implements Runnable {
	final MatchSyncActivity activity;

	LoadMatchResultRunnable(MatchSyncActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void run() {
		List<MobileMatchResultInfo> results = Config.getDatabaseHelper().getMatchResultDao().queryAll();

		if (null != results && results.isEmpty()) {
			activity.uploadContactsForMatch();
		} else {
			activity.showResults(results);
		}
	}
}
