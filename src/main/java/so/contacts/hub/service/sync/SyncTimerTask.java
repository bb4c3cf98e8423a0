/*
 * Timer job behind the automatic and temporary syncs. With the temporary tag it starts sync type 7
 * and clears the temporary flag, so another timer can be scheduled. Otherwise it starts type 6 if
 * auto-sync is on. When the user is logged out it cancels itself and also clears the temporary
 * flag.
 */
package so.contacts.hub.service.sync;

import android.content.Context;

import java.util.TimerTask;

import so.contacts.hub.core.Config;

public class SyncTimerTask extends TimerTask {
	private Context context;
	private String tag;

	public SyncTimerTask(Context context) {
		this.context = context;
	}

	public SyncTimerTask(Context context, String tag) {
		this(context);
		this.tag = tag;
	}

	@Override
	public void run() {
		if (Config.getUser().isLogin()) {
			if ("tempSyncRelationshipTimer".equals(tag)) {
				SyncScheduler.startSyncService(context,
						7);
				SyncSettings.getInstance().getTempSyncRelationshipTimer(false);
			} else {
				if (SyncSettings.getInstance().isAutoSync()) {
					SyncScheduler.startSyncService(context,
							6);
				}
			}
		} else {
			cancel();
			if ("tempSyncRelationshipTimer".equals(tag)) {
				SyncSettings.getInstance().getTempSyncRelationshipTimer(false);
			}
		}
	}
}
