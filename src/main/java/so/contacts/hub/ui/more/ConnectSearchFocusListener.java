/*
 * Highlights or clears the contact search bar's background as it gains or loses focus, through the
 * activity's setSelectedBackground.
 */
package so.contacts.hub.ui.more;

import android.view.View;

class ConnectSearchFocusListener implements View.OnFocusChangeListener {

	final ContactsSNSConnectActivity connectActivity;

	ConnectSearchFocusListener(ContactsSNSConnectActivity activity) {
		this.connectActivity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		connectActivity.setSelectedBackground(
				connectActivity.contactSearchBar, hasFocus);
	}
}
