/*
 * Click handler for a status row's forward control that asks the owning StatusAdapter to run
 * action 0 (forward) with its status and the adapter's contact, passing no dialog.
 */
package so.contacts.hub.adapter;

import android.view.View;

import com.obvezo.core.bean.Status;

class ForwardClickListener implements View.OnClickListener {
	final StatusAdapter adapter;
	private final Status status;

	ForwardClickListener(StatusAdapter adapter, Status status) {
		this.adapter = adapter;
		this.status = status;
	}

	@Override
	public void onClick(View v) {
		 adapter.performAction(0, status,
		 adapter.contact,null);
		}
}
