/*
 * Handles the retry dialog's list: only row 0 acts, deleting the message and closing the dialog;
 * other rows leave the dialog open.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.AdapterView;

import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.circle.GroupMessageManager;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.MsgSender;
import so.contacts.hub.widget.CommonDialog;

class MsgDeleteItemClickListener implements AdapterView.OnItemClickListener {
	final MsgListAdapter adapter;
	private final CommonDialog dialog;
	private final MsgInfo msgInfo;
	MsgDeleteItemClickListener(MsgListAdapter adapter, MsgInfo msgInfo, CommonDialog retryListDlg) {
		this.adapter = adapter;
		this.msgInfo = msgInfo;
		this.dialog=retryListDlg;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		if (position == 0) {
			// The id is added to MsgSender's pending ids, then the message is removed from the
			// list, the view and GroupMessageManager.
			MsgSender.getInstance().getPendingIds().add(msgInfo.getMsg_id());
			adapter.messages.remove(msgInfo);
			adapter.notifyDataSetChanged();
			GroupMessageManager.deleteMessage(msgInfo.getMsg_id());
			// Type 2 messages, which MsgForwardClickListener sends through sendImageMsg, are also
			// deleted from the message table.
			if (msgInfo.getMsg_type() == 2) {
				Config.getCircleDBHelper().getMsgDao().deleteMsg(msgInfo.getMsg_id());
			}
			dialog.dismiss();
		}
	}
}
