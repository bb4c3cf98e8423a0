/*
 * Handles the popup's first option. It filters the friends list to tab 0, marks the tapped view as
 * the popup's selected item, then closes the popup.
 */
package so.contacts.hub.ui.person;

import android.view.View;

class FirstOptionClickListener implements View.OnClickListener {

	final ConnectFriendsActivity activity;
	
	FirstOptionClickListener(ConnectFriendsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.filterByTab(0);
		activity.quickAction.onItemSelected(view);
        activity.quickAction.dismiss();
	}
	
}
