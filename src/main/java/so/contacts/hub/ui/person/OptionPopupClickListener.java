/*
 * Opens the quick-action popup on click and marks the arrow as selected; a click while the popup
 * is already showing does nothing.
 */
package so.contacts.hub.ui.person;

import android.view.View;
import android.widget.ImageView;

class OptionPopupClickListener implements View.OnClickListener {

	final ConnectFriendsActivity activity;
	
	private final ImageView arrow;
	
	OptionPopupClickListener(ConnectFriendsActivity activity,ImageView arrow){
		this.activity = activity;
		this.arrow = arrow;
	}
	
	@Override
	public void onClick(View v) {
		if(!activity.quickAction.isShowing()){
			arrow.setSelected(true);
			activity.quickAction.show();
		}
	}
	
}
