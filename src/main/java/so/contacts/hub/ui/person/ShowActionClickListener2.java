/*
 * Same logic as ShowActionClickListener: selects the nav image and shows the quick-action popup
 * unless it is already showing.
 */
package so.contacts.hub.ui.person;

import android.view.View;
import android.widget.ImageView;

import so.contacts.hub.widget.QuickAction;

class ShowActionClickListener2 implements View.OnClickListener
{
	final PersonCardActivity activity;

	ShowActionClickListener2(final PersonCardActivity activity,
			final QuickAction actions, final ImageView nav)
	{
		this.activity = activity;
		this.quickAction = actions;
		this.imageView = nav;
	}

	private final QuickAction quickAction;
	private final ImageView imageView;

	@Override
	public void onClick(View v)
	{
		if (!quickAction.isShowing())
		{
			// Selected before show() so the button looks pressed as the popup appears;
			// ActionDismissListener2 resets it.
			imageView.setSelected(true);
			quickAction.show();
		}
	}
}
