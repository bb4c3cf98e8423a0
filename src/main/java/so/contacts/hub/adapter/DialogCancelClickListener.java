/*
 * Cancels the given dialog on tap, so its cancel handling runs rather than a plain dismiss.
 */
package so.contacts.hub.adapter;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

class DialogCancelClickListener implements View.OnClickListener {
	final MsgListAdapter adapter;
	private final CommonDialog dialog;

	DialogCancelClickListener(MsgListAdapter adapter, CommonDialog dialog) {
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
