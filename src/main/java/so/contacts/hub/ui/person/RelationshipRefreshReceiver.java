/*
 * Holds the AddSnsActivity and calls its reloadAfterBind on every broadcast it receives, whatever
 * the action.
 */
package so.contacts.hub.ui.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "force_refresh_relationship" is sent after a relationship was added or removed; the screen
 * then reloads the contact's relationships and marks its result as changed.
 */
class RelationshipRefreshReceiver extends BroadcastReceiver {

	final AddSnsActivity activity;

	RelationshipRefreshReceiver(AddSnsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Skipped when the screen has no contact or is closing, because then there is nothing to
		// reload.
		if (activity.contact != null && !activity.isFinishing()) {
			activity.reloadAfterBind();
		}
	}
}
