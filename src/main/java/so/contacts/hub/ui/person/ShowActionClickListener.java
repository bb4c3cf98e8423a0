/*
 * Shows the quick-action popup from the "..." button and marks the button selected while the popup
 * is open; a dismiss listener such as ActionDismissListener clears the mark.
 */
package so.contacts.hub.ui.person;

import android.view.View;
import android.widget.ImageView;

import so.contacts.hub.widget.QuickAction;

/**
* Shows the quick action popup when "..." is clicked
*
*/
class ShowActionClickListener implements View.OnClickListener {
	final PersonCardActivity activity;

	ShowActionClickListener(final PersonCardActivity activity,
			final QuickAction actions, final ImageView nav) {
		this.activity = activity;
		this.quickAction = actions;
		this.imageView = nav;
	}

	private final QuickAction quickAction;
	private final ImageView imageView;

	@Override
	public void onClick(View v) {
		// A click while the popup is already showing does nothing.
		if (!quickAction.isShowing()) {
			imageView.setSelected(true);
			quickAction.show();
		}
	}
}
