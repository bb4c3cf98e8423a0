/*
 * Main-thread handler that updates the match screen from numbered messages. Message 3 shows the
 * stored match results, and message 4 arrives from MatchContactsRunnable after the activity's
 * contacts list has been rebuilt. Messages 5 to 7 drive the status text and the refresh-icon
 * loading state. It reads and writes the activity's shared flags hasContact, syncing and pending,
 * so message 4 depends on those flags being set first.
 */
package so.contacts.hub.ui.sns;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.MobileMatchResultInfo;
import so.contacts.hub.core.Config;

class MatchSyncHandler extends Handler {
	final MatchSyncActivity activity;

	MatchSyncHandler(MatchSyncActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			// The results are queried here on the handler's thread and shown even when empty,
			// unlike LoadMatchResultRunnable, which uploads instead.
			List<MobileMatchResultInfo> results = Config.getDatabaseHelper().getMatchResultDao().queryAll();

			activity.showResults(results);

			break;

		case 4:
			// From contact list
			if (activity.contacts == null || activity.contacts.size() <= 0) {
				// hide action button
				activity.actionText.setVisibility(View.GONE);

				// Contact list is empty
				if (activity.hasContact) {
					// hasContact is cleared first, so requestWeixinSync runs only for the first
					// empty list. A later empty list takes the no-contacts branch.
					activity.hasContact = false;
					activity.syncing = true;
					activity.requestWeixinSync();
				} else {
					// no contacts
					activity.gridView.setVisibility(View.GONE);
					activity.emptyText.setVisibility(View.VISIBLE);

					activity.countView.setVisibility(View.GONE);

					activity.statusText.setText(R.string.match_no_contacts);
					activity.emptyText.setText(R.string.match_add_contact);
				}
			} else {
				// The adapter is created on first use and shares the activity's contacts list, so
				// later messages only need notifyDataSetChanged.
				if (activity.adapter == null) {
					activity.adapter = new MatchListAdapter(activity, activity.contacts);

					activity.gridView.setAdapter(activity.adapter);
				} else {
					activity.adapter.notifyDataSetChanged();
				}

				activity.actionText.setText(R.string.match_action_apply);
				activity.actionText.setVisibility(View.VISIBLE);

				// While syncing, the status text is left to the sync messages.
				if (!activity.syncing) {
					activity.statusText.setText(activity.getString(R.string.match_found_suggestions, activity.contacts.size()));
				}
			}

			// The help layout shows only when pending is set and no sync is running.
			if (activity.syncing || !activity.pending) {
				activity.helpLayout.setVisibility(View.GONE);
			} else {
				activity.helpLayout.setVisibility(View.VISIBLE);
			}

			break;

		// 5: sync started; 6: sync ended; 7: sync stopped by a network failure.
		case 5:
			activity.statusText.setText(R.string.match_status_syncing);
			activity.showLoading(activity.refreshIcon);

			break;

		case 6:
			activity.statusText.setText(R.string.renren_match_contacts_title);
			activity.hideLoading(activity.refreshIcon);

			break;

		case 7:
			activity.statusText.setText(R.string.network_unavailable);
			activity.hideLoading(activity.refreshIcon);

			break;

		default:
			break;
		}
	}
}
