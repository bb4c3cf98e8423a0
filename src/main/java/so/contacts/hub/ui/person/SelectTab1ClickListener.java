/*
 * Quick-action item that closes the popup and switches the card feed to tab 1, which the fragment
 * backs with tab1Statuses.
 */
package so.contacts.hub.ui.person;

import android.view.View;

import so.contacts.hub.widget.QuickAction;

/**
* Choose the second tab
*
*/
class SelectTab1ClickListener implements View.OnClickListener
{
		final PersonCardActivity activity;

		SelectTab1ClickListener(final PersonCardActivity activity,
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
				// Already on tab 1: only the popup closes and nothing is reloaded.
				if (PersonCardFragment.currentTab != 1)
				{
						activity.refreshFeed(1);
				}
		}

}
