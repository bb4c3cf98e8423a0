/*
 * Confirm button handler that clears the SNS user and contact selections, setting each to -1, and
 * then dismisses the dialog it was created with.
 */
package so.contacts.hub.ui.more;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

class ConnectUnbindConfirmListener implements View.OnClickListener {

	private final CommonDialog confirmDialog;
	final ContactsSNSConnectActivity connectActivity;

	ConnectUnbindConfirmListener(ContactsSNSConnectActivity activity, CommonDialog cdialog) {
		this.connectActivity = activity;
		this.confirmDialog = cdialog;
	}

	@Override
	public void onClick(View v) {
		connectActivity.snsUsersAdapter.setSelectedPosition(-1);
		connectActivity.contactsAdapter.setSelectedPosition(-1);
		confirmDialog.dismiss();
	}
}
