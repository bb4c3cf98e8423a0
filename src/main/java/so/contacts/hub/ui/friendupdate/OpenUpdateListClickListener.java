/*
 * Opens FriendUpdateMoreActivity for the contact update list with forward 0 and contactCount as
 * its unread count, using request code 12.
 */
package so.contacts.hub.ui.friendupdate;

import android.content.Intent;
import android.view.View;

import so.contacts.hub.core.ConstantsParameter;

class OpenUpdateListClickListener implements View.OnClickListener {

	final FriendUpdateActivity activity;

	OpenUpdateListClickListener(FriendUpdateActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, FriendUpdateMoreActivity.class);
		i.putExtra("forward", 0);
		i.putExtra(ConstantsParameter.FRIEND_UPDATE, activity.contactInfoList);
		// contactCount is not reset here; FriendUpdateHandler case 3 resets it after consuming the
		// list.
		i.putExtra(ConstantsParameter.UNREAD_COUNT, activity.contactCount);
		activity.startActivityForResult(i, 12);
	}
}
