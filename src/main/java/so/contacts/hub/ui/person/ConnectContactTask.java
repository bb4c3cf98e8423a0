/*
 * Runnable that opens the person card for a contact chosen on the connect-friends screen. The
 * contact is passed as an intent extra.
 */
package so.contacts.hub.ui.person;

import android.content.Intent;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.core.ConstantsParameter;

/**
 * Open the card details which has association with
 * 
 */
class ConnectContactTask implements Runnable
{
	final ConnectFriendsActivity activity;

	ConnectContactTask(final ConnectFriendsActivity activity,
			final ContactsBean contact)
	{
		this.activity = activity;
		this.contact = contact;
	}

	private final ContactsBean contact;

	@Override
	public void run()
	{
		final Intent intent = new Intent(activity, PersonCardActivity.class);
		// The spans are cleared on the caller's own bean, so any list holding this contact loses
		// its highlighting too.
		contact.nameSpan = null;
		contact.phoneSpan = null;
		intent.putExtra(ConstantsParameter.CONTACTS, contact);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
