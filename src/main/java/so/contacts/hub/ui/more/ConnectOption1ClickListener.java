/*
 * Closes the quick action popup, marks the tapped view as its chosen item, then applies filter 1
 * to the connect screen.
 */
package so.contacts.hub.ui.more;

import android.view.View;

class ConnectOption1ClickListener implements View.OnClickListener {

	final ContactsSNSConnectActivity connectActivity;

	ConnectOption1ClickListener(ContactsSNSConnectActivity activity) {
		this.connectActivity = activity;
	}

	@Override
	public void onClick(View view) {
		connectActivity.quickAction.dismiss();
		connectActivity.quickAction.onItemSelected(view);
		connectActivity.setFilter(1);
	}
}
