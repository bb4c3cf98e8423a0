/*
 * Same body as RefreshCardRunnable: reloads the feed fragment if one exists and sets feedShown.
 */
package so.contacts.hub.ui.person;

/**
* Reloads the feed of the card
*
*/
class RetryCardRunnable implements Runnable
{
	final PersonCardActivity activity;

	RetryCardRunnable(final PersonCardActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (activity.feedFragment != null)
		{
			activity.feedFragment.reloadStatuses();
			// Set only after the reload has been started.
			activity.feedShown = true;
		}
	}
}
