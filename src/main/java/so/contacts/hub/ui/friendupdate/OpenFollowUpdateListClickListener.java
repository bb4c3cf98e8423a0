/*
 * Opens FriendUpdateMoreActivity for the attr update list with forward 1 and its unread count. It
 * uses request code 12, the same code that screen returns as its result.
 */
package so.contacts.hub.ui.friendupdate;

import android.content.Intent;
import android.view.View;

import so.contacts.hub.core.ConstantsParameter;

class OpenFollowUpdateListClickListener implements View.OnClickListener {

	final FriendUpdateActivity activity;

	OpenFollowUpdateListClickListener(FriendUpdateActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, FriendUpdateMoreActivity.class);
		i.putExtra("forward", 1);
		i.putExtra(ConstantsParameter.FRIEND_UPDATE, activity.attrInfoList);
		i.putExtra(ConstantsParameter.UNREAD_COUNT, activity.attrUpdateCount);
		// The attr unread count is not reset here; FriendUpdateHandler case 4 resets it after
		// consuming the list.
		activity.startActivityForResult(i, 12);
	}
}
