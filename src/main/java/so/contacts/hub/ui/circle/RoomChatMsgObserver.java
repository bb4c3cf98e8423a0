/*
 * Content observer that reloads chat history whenever the observed data changes. It starts from
 * the newest message whose status is not 1, or from 0 when the list is empty or holds only
 * status-1 messages.
 */
package so.contacts.hub.ui.circle;

import android.database.ContentObserver;
import android.os.Handler;

class RoomChatMsgObserver  extends ContentObserver {

	final RoomChatActivity activity;
	
	
	public RoomChatMsgObserver(RoomChatActivity activity,Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		long ctime = 0;
		if (activity.messages.size() != 0) {
			// reload from the last message whose status is not 1
			for (int i = activity.messages.size() - 1; i >= 0; i--) {
				// Scans backward, e.g. statuses [2, 3, 1, 1] pick the row id at index 1; if every
				// status is 1, ctime stays 0.
				if (activity.messages.get(i).getMsg_status() != 1) {
					ctime = activity.messages.get(i).getRow_id();
					break;
				}
			}
			activity.loadHistory(ctime, true);
		} else {
			activity.loadHistory(0, true);
		}

	}

}
