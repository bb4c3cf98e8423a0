/*
 * Opens a QuickAction popup on click and marks the stored ImageView as selected.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;
import android.widget.ImageView;

import so.contacts.hub.widget.QuickAction;

class ShowQuickActionListener implements View.OnClickListener {

	private final QuickAction action;
	private final ImageView view;
	final ContactsListActivity activity;

	ShowQuickActionListener(ContactsListActivity activity,QuickAction action, ImageView view) {
	    this.activity = activity;
		this.action = action;
		this.view = view;
	}

	@Override
	public void onClick(View view) {
		// A click while the popup is already showing does nothing; the stored view gets the
		// selected state, not the clicked one.
		if (!action.isShowing()) {
			this.view.setSelected(true);
			action.show();
		}
	}

}
