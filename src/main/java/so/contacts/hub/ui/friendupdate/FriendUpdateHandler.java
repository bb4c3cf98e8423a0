/*
 * Applies background results to FriendUpdateActivity on the thread whose Looper created this
 * handler, keyed by msg.what. Case 2 follows a mark-all-read run: it refreshes the list, dims and
 * disables both save buttons and closes the save progress dialog. Cases 3 and 4 consume the
 * contact and attr lists, reset the matching counter to 0 and rebind that section's header.
 */
package so.contacts.hub.ui.friendupdate;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import so.contacts.hub.businessbean.UserUpdateNotifyInfo;

class FriendUpdateHandler extends Handler {

	final FriendUpdateActivity activity;

	FriendUpdateHandler(FriendUpdateActivity a) {
		activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
			activity.bottomSaveButton.setEnabled(false);
			// Drawable alpha runs from 0 to 255, so 128 shows the disabled button at about half
			// opacity.
			activity.bottomSaveButton.getBackground().setAlpha(128);
			activity.headerSaveButton.setEnabled(false);
			activity.headerSaveButton.getBackground().setAlpha(128);
			// Both the checks and the swallowed exception stop cancel from crashing when the
			// dialog's window is already gone.
			if (activity.saveProgressDialog != null
					&& activity.saveProgressDialog.getWindow() != null
					&& activity.saveProgressDialog.isShowing()) {
				try {
					activity.saveProgressDialog.cancel();
				} catch (Exception e) {
				}
			}
			break;

		case 3:
			@SuppressWarnings("unchecked")
			ArrayList<UserUpdateNotifyInfo> list = (ArrayList<UserUpdateNotifyInfo>) msg.obj;
			// A null payload empties contactInfoList. A non-null payload is not read, and the
			// existing list is consumed as it is.
			if (list == null) {
				activity.contactInfoList.clear();
			}
			// consumeUpdates receives the old count, because the reset to 0 happens only on the
			// next line.
			activity.consumeUpdates(activity.contactInfoList, activity.contactCount);
			activity.contactCount = 0;
			activity.bindContactHeader(activity.contactHeaderView);
			break;

		case 4:
			@SuppressWarnings("unchecked")
			ArrayList<Long> ids = (ArrayList<Long>) msg.obj;
			// A null payload empties the list, and an empty id list changes nothing. For example,
			// ids [7] sets is_do to 1 on the entries whose id is 7 and leaves the others alone.
			if (ids == null) {
				activity.attrInfoList.clear();
			} else if (ids.size() > 0) {
				for (UserUpdateNotifyInfo info : activity.attrInfoList) {
					if (ids.contains(info.id))
						info.is_do = 1;
				}
			}
			activity.consumeUpdates(activity.attrInfoList, activity.attrUpdateCount);
			activity.attrUpdateCount = 0;
			activity.bindAttrHeader(activity.attrHeaderView);
			break;

		default:
			break;
		}
	}
}
