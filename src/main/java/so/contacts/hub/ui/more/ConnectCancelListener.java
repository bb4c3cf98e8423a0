/*
 * When the dialog is cancelled, clears the selection in both the contacts list and the SNS users
 * list by setting each to -1, meaning none.
 */
package so.contacts.hub.ui.more;

import android.content.DialogInterface;

class ConnectCancelListener implements DialogInterface.OnCancelListener {

	final ContactsSNSConnectActivity connectActivity;

	ConnectCancelListener(ContactsSNSConnectActivity activity) {
		this.connectActivity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		connectActivity.contactsAdapter.setSelectedPosition(-1);
		connectActivity.snsUsersAdapter.setSelectedPosition(-1);
	}
}
