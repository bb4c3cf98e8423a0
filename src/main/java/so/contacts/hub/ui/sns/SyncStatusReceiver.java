/*
 * Broadcast receiver that restarts the match screen's sync thread on every broadcast it receives,
 * without reading the intent's action or extras.
 */
package so.contacts.hub.ui.sns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncStatusReceiver extends BroadcastReceiver {
	final MatchSyncActivity activity;

	SyncStatusReceiver(MatchSyncActivity matchsyncactivity) {
		super();

		this.activity = matchsyncactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.startSyncThread();
	}
}
