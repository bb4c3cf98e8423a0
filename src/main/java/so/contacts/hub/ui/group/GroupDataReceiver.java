/*
 * Broadcast receiver that reloads the groups on a new GroupLoadRunnable thread each time group
 * data changes; the list updates later through GroupListHandler.
 */
package so.contacts.hub.ui.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told (action "so.contacts.hub.group.data.changed") that group data changed: loads the groups
 * again.
 */
class GroupDataReceiver extends BroadcastReceiver {

	final GroupListActivity activity;

	GroupDataReceiver(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		new Thread(new GroupLoadRunnable(activity)).start();
	}
}
