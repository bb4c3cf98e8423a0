/*
 * Handles the popup's third option. It filters the friends list to tab 2, marks the tapped view as
 * the popup's selected item, then closes the popup.
 */
package so.contacts.hub.ui.person;

import android.view.View;

class ThirdOptionClickListener implements View.OnClickListener {

	final ConnectFriendsActivity activity;
	
	ThirdOptionClickListener(ConnectFriendsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.filterByTab(2);
        activity.quickAction.onItemSelected(view);
        activity.quickAction.dismiss();
	}
	
}
