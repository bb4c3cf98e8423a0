/*
 * Handles the popup's fourth option. It filters the friends list to tab 3, marks the tapped view
 * as the popup's selected item, then closes the popup.
 */
package so.contacts.hub.ui.person;

import android.view.View;

class FourthOptionClickListener implements View.OnClickListener {

	final ConnectFriendsActivity activity;
	
	FourthOptionClickListener(ConnectFriendsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.filterByTab(3);
		activity.quickAction.onItemSelected(view);
        activity.quickAction.dismiss();
	}
	
}
