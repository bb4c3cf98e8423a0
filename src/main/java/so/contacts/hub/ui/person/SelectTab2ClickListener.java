/*
 * Quick-action item that closes the popup and switches the feed to tab index 2, which the fragment
 * backs with tab2Statuses.
 */
package so.contacts.hub.ui.person;

import android.view.View;

import so.contacts.hub.widget.QuickAction;

/**
* Select tab 3
*
*/
class SelectTab2ClickListener implements View.OnClickListener
{
		final PersonCardActivity activity;

		SelectTab2ClickListener(final PersonCardActivity activity,
				final QuickAction action)
		{
				this.activity = activity;
				this.quickAction = action;
		}

		private final QuickAction quickAction;

		@Override
		public void onClick(View v)
		{
				quickAction.onItemSelected(v);
				quickAction.dismiss();
				// Already on index 2: only the popup closes and nothing is reloaded.
				if (PersonCardFragment.currentTab != 2)
				{
						activity.refreshFeed(2);
				}
		}

}
