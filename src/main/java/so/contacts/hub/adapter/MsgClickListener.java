/*
 * Opens the adapter's resend dialog for the message bound to the tapped view.
 */
package so.contacts.hub.adapter;

import android.view.View;

import so.contacts.hub.businessbean.MsgInfo;

class MsgClickListener implements View.OnClickListener {
	final MsgListAdapter adapter;
	private final MsgInfo msgInfo;
	MsgClickListener(MsgListAdapter adapter, MsgInfo msgInfo) {
		this.adapter = adapter;
		this.msgInfo = msgInfo;
	}

	@Override
	public void onClick(View view) {
		adapter.showResendDialog(msgInfo);
	}
}
