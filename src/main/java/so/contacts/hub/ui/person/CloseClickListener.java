/*
 * Click listener that closes the person card.
 */
package so.contacts.hub.ui.person;

import android.view.View;

/**
* Close the card event listener
*
*/
class CloseClickListener implements View.OnClickListener
{
final PersonCardActivity activity;

CloseClickListener(final PersonCardActivity activity)
{
		this.activity = activity;
}

		@Override
		public void onClick(View v)
		{
				// Runs before finish() so that anything it sets as the activity result is still
				// set when the card closes.
				activity.returnUpdateResult();
				activity.finish();
		}

}
