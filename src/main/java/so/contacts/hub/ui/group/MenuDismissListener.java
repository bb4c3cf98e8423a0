/*
 * Clears GroupDetailActivity.menu when the popup closes, so a dismissed popup is not kept in the
 * field.
 */
package so.contacts.hub.ui.group;

import android.widget.PopupWindow;

/**
 * initMenu builds a new menu on every open, so a closed menu is let go.
 */
class MenuDismissListener implements PopupWindow.OnDismissListener {

	final GroupDetailActivity activity;

	MenuDismissListener(GroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.menu = null;
	}
}
