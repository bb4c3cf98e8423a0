/*
 * Resends a message through the running RoomChatActivity instance: type 2 messages go through
 * sendImageMsg, all others through retrySend, both with true, then the dialog closes.
 */
package so.contacts.hub.adapter;

import android.view.View;

import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.ui.circle.RoomChatActivity;
import so.contacts.hub.widget.CommonDialog;

class MsgForwardClickListener implements View.OnClickListener {
	final MsgListAdapter adapter;
	private final CommonDialog dialog;
	private final MsgInfo msgInfo;

	MsgForwardClickListener(MsgListAdapter adapter, MsgInfo msgInfo, CommonDialog dialog) {
		this.adapter = adapter;
		this.msgInfo = msgInfo;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (msgInfo.getMsg_type()==2) {
			RoomChatActivity.getInstance().sendImageMsg(msgInfo, true);
		} else {
			RoomChatActivity.getInstance().retrySend(msgInfo, true);
		}
		dialog.dismiss();
	}
}
