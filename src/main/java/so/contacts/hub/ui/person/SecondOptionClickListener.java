/*
 * Handles the popup's second option. It filters the friends list to tab 1, marks the tapped view
 * as the popup's selected item, then closes the popup.
 */
package so.contacts.hub.ui.person;

import android.view.View;

class SecondOptionClickListener implements View.OnClickListener {

	final ConnectFriendsActivity activity;
	
	SecondOptionClickListener(ConnectFriendsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.filterByTab(1);
		activity.quickAction.onItemSelected(view);
        activity.quickAction.dismiss();
	}
	
}
