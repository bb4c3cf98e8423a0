/*
 * Puts the actions button image back to unselected when the popup closes, so it stops looking
 * pressed once the menu is gone.
 */
package so.contacts.hub.ui.person;

import android.widget.ImageView;
import android.widget.PopupWindow;

class ActionDismissListener implements PopupWindow.OnDismissListener
{
	final PersonCardActivity activity;

	ActionDismissListener(final PersonCardActivity activity,
			final ImageView actionsNav)
	{
		this.activity = activity;
		this.imageView = actionsNav;
	}

	private final ImageView imageView;

	@Override
	public void onDismiss()
	{
		imageView.setSelected(false);
	}

}
