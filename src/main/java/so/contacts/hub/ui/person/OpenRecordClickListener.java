/*
 * Quick-action item that opens the contact's record screen, passing the card's records and
 * contact. It waits for a result under request code 5.
 */
package so.contacts.hub.ui.person;

import android.content.Intent;
import android.view.View;

import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.widget.QuickAction;

/**
* Open the contact information records
*
*/
class OpenRecordClickListener implements View.OnClickListener
{
final PersonCardActivity activity;

OpenRecordClickListener(final PersonCardActivity activity,
				final QuickAction action)
{
		this.activity = activity;
		this.quickAction = action;
}

		private final QuickAction quickAction;

		@Override
		public void onClick(View v)
		{
				// The popup is told about the selection and closed before the new screen starts.
				quickAction.onItemSelected(v);
				quickAction.dismiss();
				final Intent intent = new Intent(activity, ContactRecordActivity.class);
				intent.putExtra(ConstantsParameter.CONTACT_RECORD, activity.contactRecords);
				intent.putExtra(ConstantsParameter.CONTACTS, activity.contact);
				// Request code 5 is the code the activity gets back with this screen's result.
				activity.startActivityForResult(intent, 5);
		}

}
