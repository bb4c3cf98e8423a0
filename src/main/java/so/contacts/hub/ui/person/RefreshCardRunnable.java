/*
 * Runs reloadStatuses on the activity's feed fragment, if one exists, then sets feedShown.
 */
package so.contacts.hub.ui.person;

/**
* Reloads the feed of the card
*
*/
class RefreshCardRunnable implements Runnable
{
	final PersonCardActivity activity;

	RefreshCardRunnable(final PersonCardActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (activity.feedFragment != null)
		{
			activity.feedFragment.reloadStatuses();
			// Without a fragment, feedShown is left unchanged.
			activity.feedShown = true;
		}
	}
}
