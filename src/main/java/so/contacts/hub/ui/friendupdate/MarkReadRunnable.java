/*
 * Marks every update in notifyList that is not done and has a contact. Each one is dispatched with
 * false, then all their ids are reported together and marked done in the database, and message 2
 * tells the handler to refresh the screen.
 */
package so.contacts.hub.ui.friendupdate;

import java.util.ArrayList;

import so.contacts.hub.circle.UserUpdateNotifyHandler;
import so.contacts.hub.businessbean.UserUpdateNotifyInfo;
import so.contacts.hub.core.Config;

class MarkReadRunnable implements Runnable {

	final FriendUpdateActivity activity;

	MarkReadRunnable(FriendUpdateActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		UserUpdateNotifyHandler oper = new UserUpdateNotifyHandler(activity);
		ArrayList<Long> ids = new ArrayList<Long>();
		for (UserUpdateNotifyInfo info : activity.notifyList) {
			// Updates without a contact are skipped, matching the adapter, which draws a done
			// button only for updates with a contact.
			if (info.is_do == 0 && info.contact != null) {
				ids.add(info.id);
				oper.dispatch(info, false);
			}
		}
		// Both the report and the database update run even when ids is empty.
		oper.reportDone(ids, true);
		Config.getDatabaseHelper().getUserUpdateNotifyDao().markDoneByIds(ids);
		activity.handler.sendEmptyMessage(2);
	}
}
