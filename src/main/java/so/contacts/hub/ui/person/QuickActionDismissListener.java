/*
 * When the popup is dismissed, clears the selected state of the button given at construction, so
 * it no longer appears selected.
 */
package so.contacts.hub.ui.person;

import android.widget.ImageView;
import android.widget.PopupWindow;

class QuickActionDismissListener implements PopupWindow.OnDismissListener {
	final private ImageView view;
	final ConnectFriendsActivity activity;

	QuickActionDismissListener(ConnectFriendsActivity caller, ImageView moreBtn) {
		this.activity = caller;
		this.view = moreBtn;
	}

	@Override
	public void onDismiss() {
		view.setSelected(false);
	}
}
