/*
 * Toggles a contact's selection on the connect screen and chooses what to show next from the state
 * of the SNS user list.
 */
package so.contacts.hub.ui.more;

import android.view.View;
import android.widget.AdapterView;

import so.contacts.hub.businessbean.ContactsBean;

class ContactItemClickListener implements AdapterView.OnItemClickListener {

	final ContactsSNSConnectActivity connectActivity;

	ContactItemClickListener(ContactsSNSConnectActivity activity) {
		this.connectActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int selectedIndex = connectActivity.contactsAdapter.getSelectedPosition();
		ContactsBean currBean = connectActivity.displayedContacts.get(position);
		// Tapping the row that is already selected deselects it and hides the unbind panel.
		if (selectedIndex == position) {
			connectActivity.contactsAdapter.setSelectedPosition(-1);
			connectActivity.unbindPanel.setVisibility(View.INVISIBLE);
		} else {
			connectActivity.contactsAdapter.setSelectedPosition(position);
			int snsSelected = connectActivity.snsUsersAdapter.getSelectedPosition();
			// If an SNS user is also selected, both sides are chosen and the detail dialog opens;
			// otherwise the unbind panel shows the contact's name with the bind, sync and divider
			// views hidden.
			if (snsSelected > -1) {
				connectActivity.showDetailDialog();
			} else {
				connectActivity.unbindPanel.setVisibility(View.VISIBLE);
				connectActivity.bindButton.setVisibility(View.GONE);
				connectActivity.syncButton.setVisibility(View.GONE);
				connectActivity.divider.setVisibility(View.GONE);
				connectActivity.displayNameView.setText(currBean.getDisplay_name());
			}
		}
	}
}
