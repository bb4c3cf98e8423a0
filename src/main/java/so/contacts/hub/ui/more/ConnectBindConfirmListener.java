/*
 * Confirms binding the selected contact to the chosen SNS user. It wraps the user in a
 * RelationshipBean, takes the contact at the contacts adapter's selected position, binds the two,
 * then clears both selections and closes the dialog.
 */
package so.contacts.hub.ui.more;

import android.view.View;

import com.obvezo.core.bean.SnsUser;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.widget.CommonDialog;

class ConnectBindConfirmListener implements View.OnClickListener {

	private final CommonDialog confirmDialog;
	private final SnsUser snsUser;
	final ContactsSNSConnectActivity connectActivity;

	ConnectBindConfirmListener(ContactsSNSConnectActivity activity, SnsUser snsUser, CommonDialog cdialog) {
		this.connectActivity = activity;
		this.snsUser = snsUser;
		this.confirmDialog = cdialog;
	}

	@Override
	public void onClick(View v) {
		RelationshipBean bean = new RelationshipBean(snsUser);
		// Relies on a contact being selected, because the selected index is used directly into
		// displayedContacts.
		ContactsBean contacts = connectActivity.displayedContacts.get(connectActivity.contactsAdapter.getSelectedPosition());
		connectActivity.bindContact(contacts, bean);
		connectActivity.snsUsersAdapter.setSelectedPosition(-1);
		connectActivity.contactsAdapter.setSelectedPosition(-1);
		confirmDialog.dismiss();
	}
}
