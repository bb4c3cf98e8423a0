package so.contacts.hub.ui.circle;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads chat messages whenever the observed content changes.
 */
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
		if (activity.msgList.size() != 0) {
			// reload from the last message whose status is not 1
			for (int i = activity.msgList.size() - 1; i >= 0; i--) {
				if (activity.msgList.get(i).getMsg_status() != 1) {
					ctime = activity.msgList.get(i).getRow_id();
					break;
				}
			}
			activity.loadMsgs(ctime, true);
		} else {
			activity.loadMsgs(0, true);
		}

	}

}
