/*
 * Receives match progress broadcasts for the match screen and sets its syncing flag, which
 * MatchSyncHandler reads.
 */
package so.contacts.hub.ui.sns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import so.contacts.hub.R;

class WxMatchCompleteReceiver extends BroadcastReceiver {
	final MatchSyncActivity activity;

	WxMatchCompleteReceiver(MatchSyncActivity matchsyncactivity) {
		super();

		this.activity = matchsyncactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A true wx_match_complete extra ends syncing and reloads the data. A missing or false
		// extra sets syncing and shows the binding status.
		if (intent.getBooleanExtra("wx_match_complete", false)) {
			activity.syncing = false;
			activity.hideLoading(activity.refreshIcon);
			// update data
			activity.startSyncThread();
		} else {
			activity.syncing = true;
			activity.statusText.setText(R.string.match_wx_binding);
		}
	}
}
