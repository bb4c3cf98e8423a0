/*
 * Broadcast receiver that keeps the open chat's in-memory message list in step with outside
 * events, choosing a branch by intent action. It can mark messages as failed, or resend queued
 * messages against the current room. It can also merge an updated message and re-sort by time, or
 * delete or fail one message by id. Each branch that touches the list refreshes the message
 * adapter afterwards.
 */
package so.contacts.hub.ui.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import org.jivesoftware.smackx.muc.MultiUserChat;

import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.core.ConstantsParameter;

class RoomChatMessageReceiver extends BroadcastReceiver {
	
	final RoomChatActivity activity;

	RoomChatMessageReceiver(RoomChatActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConstantsParameter.REFRESH_MSG_STATUS_TO_FAILED.equals(intent.getAction())) {
			for (MsgInfo msg : activity.messages) {
				// Messages with status 1 and any type other than 2 are set to status 3; type-2
				// messages keep their status.
				if (msg.getMsg_status() == 1 && msg.getMsg_type() != 2) {
					msg.setMsg_status(3);
				}
			}
			activity.messageAdapter.refresh();
		} else if (ConstantsParameter.RESEND_QUENE_MSG.equals(intent.getAction())) {
			// Fetches the room for this circle's jid again before sending, so the queue goes
			// through the current room object.
			activity.chatRoom = activity.app.getChatRooms().get(activity.circleJid);
			activity.sendPendingMessages();
		} else if(ConstantsParameter.REFRESH_MSG_STATUS.equals(intent.getAction())){
			// Rebuilds the message from intent extras; missing numeric extras default to 0.
			MsgInfo newinfo = new MsgInfo();
			newinfo.setMsg_id(intent.getStringExtra("msg_id"));
			newinfo.setMsg_circle_jid(intent.getStringExtra("msg_circle_jid"));
			newinfo.setMsg_content(intent.getStringExtra("msg_content"));
			newinfo.setMsg_is_handler(intent.getIntExtra("msg_is_handler", 0));
			newinfo.setMsg_is_read(intent.getIntExtra("msg_is_read", 0));
			newinfo.setMsg_owner(intent.getIntExtra("msg_owner", 0));
			newinfo.setMsg_status(intent.getIntExtra("msg_status", 0));
			newinfo.setMsg_time(intent.getLongExtra("msg_time", 0));
			newinfo.setMsg_type(intent.getIntExtra("msg_type", 0));
			newinfo.setMsg_user_jid(intent.getStringExtra("msg_user_jid"));
			
			for (MsgInfo msg : activity.messages) {
				// Matches by MsgInfo.equals; only the first match is updated, and if none matches
				// only the sort below happens.
				if (msg.equals(newinfo)) {
					msg.setMsg_status(newinfo.getMsg_status());
					msg.setMsg_time(newinfo.getMsg_time());
					msg.setMsg_content(newinfo.getMsg_content());
					break;
				}
			}
			
			// The new time may move the message, e.g. times 100, 300, 150 become 100, 150, 300.
			Collections.sort(activity.messages, new MsgInfoTimeComparator(this));
			activity.messageAdapter.refresh();
		} else if (ConstantsParameter.DELETE_MSGINFO.equals(intent
				.getAction())) {
			String msg_id = intent.getStringExtra("msg_id");
			// If no id matches, currentMsg stays null and the remove call has nothing to match.
			MsgInfo currentMsg = null;
			for (MsgInfo msg : activity.messages) {
				if (msg.getMsg_id().equals(msg_id)) {
					currentMsg = msg;
					break;
				}
			}
			activity.messages.remove(currentMsg);
			activity.messageAdapter.refresh();
		} else if (ConstantsParameter.CHANGE_MSG_TO_FAIL
				.equals(intent.getAction())) {
			String msgid = intent.getStringExtra("msg_id");
			for (MsgInfo msg : activity.messages) {
				if (msg.getMsg_id().equals(msgid)) {
					// Only the first message with that id gets status 3.
					msg.setMsg_status(3);
					break;
				}
			}
			activity.messageAdapter.refresh();
		}

	}
}
