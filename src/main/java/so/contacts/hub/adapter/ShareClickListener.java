/*
 * Click handler for a status row's footer control that asks the owning StatusAdapter to run action
 * 2 (share to room) with its status and the adapter's contact, passing no dialog.
 */
package so.contacts.hub.adapter;

import android.view.View;

import com.obvezo.core.bean.Status;

class ShareClickListener implements View.OnClickListener {
	final StatusAdapter adapter;
	private final Status status;

	ShareClickListener(StatusAdapter adapter, Status status) {
		this.adapter = adapter;
		this.status = status;
	}

	@Override
	public void onClick(View v) {
		 adapter.performAction(2, status,
		 adapter.contact,null);
		}
}
