/*
 * On tap, opens the add-contact dialog from the owning fragment's activity, passing the tapped
 * view and the text captured at construction.
 */
package so.contacts.hub.ui.person;

import android.view.View;

import so.contacts.hub.helper.ContactActions;

class CopyClickListener implements View.OnClickListener {
	private final String text;
	final NamecardFragment owner;

	CopyClickListener(NamecardFragment caller, String str) {
		this.owner = caller;
		this.text = str;
	}

	@Override
	public void onClick(View view) {
		ContactActions.showAddContactDialog(owner.getActivity(), view, this.text);
	}
}
