/*
 * Click handler for a status row's comment control that asks the owning StatusAdapter to run
 * action 1 (comment) with its status and the adapter's contact, passing no dialog.
 */
package so.contacts.hub.adapter;

import android.view.View;

import com.obvezo.core.bean.Status;

class CommentClickListener implements View.OnClickListener {
	final StatusAdapter adapter;
	private final Status status;

	CommentClickListener(StatusAdapter adapter, Status status) {
		this.adapter = adapter;
		this.status = status;
	}

	@Override
	public void onClick(View v) {
		 adapter.performAction(1, status,
		 adapter.contact,null);
		}
}
