/*
 * Holds the contact chosen when the dialog was built; the OK click dismisses the dialog and
 * removes that contact through activity.removeContact.
 */
package so.contacts.hub.ui.group;

import android.view.View;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.widget.CommonDialog;

/**
 * OK of the remove-member dialog: closes it and takes the contact out of the group.
 */
class RemoveContactListener implements View.OnClickListener {

	final GroupDetailActivity activity;
	private final CommonDialog dialog;
	/**
	 * Fixed per dialog, so each contact needs its own listener.
	 */
	private final ContactsBean contact;

	RemoveContactListener(GroupDetailActivity activity, CommonDialog dialog, ContactsBean contact) {
		this.activity = activity;
		this.dialog = dialog;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.removeContact(contact);
	}
}
