/*
 * Handles the confirm button of the delete dialog. It removes the card's raw contact through
 * ContactsDBImpl, then either closes the card with RESULT_OK or stays open and shows a failure
 * toast.
 */
package so.contacts.hub.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.R;

/**
* Delete contact listener
*
*/
class DeleteContactClickListener implements View.OnClickListener
{
final PersonCardActivity activity;

DeleteContactClickListener(final PersonCardActivity activity,
				CommonDialog commonDialog)
{
		this.activity = activity;
		this.dialog = commonDialog;
}

		private final CommonDialog dialog;

		@Override
		public void onClick(View v)
		{
				// The dialog is closed first, whatever the delete returns.
				dialog.dismiss();
				// The raw contact id is passed as its decimal string form.
				boolean isDelete = ContactsDBImpl.deleteContact(activity,
								activity.contact.getRaw_contact_id() + "");
				if (isDelete)
				{
						Toast.makeText(activity, R.string.delete_success,
										Toast.LENGTH_LONG).show();
						// The card's own launch intent is sent back as the result data.
						Intent intent = activity.getIntent();
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
				}
				else
				{
						Toast.makeText(activity, R.string.delete_failure,
										Toast.LENGTH_LONG).show();
				}

		}

}
