/*
 * Popup dismiss listener that resets the actions button image. It is the counterpart of
 * ShowActionClickListener2, which selects the same image before showing the popup.
 */
package so.contacts.hub.ui.person;

import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * Unselects the "..." button when its popup is closed
 *
 */
class ActionDismissListener2 implements PopupWindow.OnDismissListener
{
		final PersonCardActivity activity;

		ActionDismissListener2(final PersonCardActivity activity,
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
