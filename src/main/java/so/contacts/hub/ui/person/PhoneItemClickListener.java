/*
 * Handles a tap in the phone picker dialog. It builds a minimal contact holding the card's raw
 * contact id and only the tapped number, closes the dialog and opens ShareToRoomActivity with that
 * contact.
 */
package so.contacts.hub.ui.person;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.circle.ShareToRoomActivity;
import so.contacts.hub.widget.CommonDialog;

/**
* A tap event on the select phone number auxiliary dialog received by the listener
*
*/
class PhoneItemClickListener implements
AdapterView.OnItemClickListener
{
	private final CommonDialog dialog;
	final PhoneListClickListener parent;

	PhoneItemClickListener(final PhoneListClickListener parent,
			CommonDialog dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Each row is a TextView whose text is the number; surrounding spaces are trimmed.
		String phoneNumber = ((TextView) view).getText().toString().trim();
		final Intent intent = new Intent(
				this.parent.activity.getApplicationContext(),
				ShareToRoomActivity.class);

		// A fresh ContactsDBImpl serves as the bean, carrying nothing but the id and the one
		// number.
		ContactsBean contacts = new ContactsDBImpl();

		contacts.setRaw_contact_id(this.parent.activity.contact
				.getRaw_contact_id());
		ObjectItem objectItem = new ObjectItem();
		objectItem.setData1(phoneNumber);

		// Relies on a new bean returning a non-null, modifiable phone list.
		List<ObjectItem> list = contacts.getPhonesList();

		list.add(objectItem);

		// The dialog is dismissed before the share screen starts.
		dialog.dismiss();

		intent.putExtra(ConstantsParameter.CONTACTS, contacts);
		intent.putExtra("FromType", 1);

		this.parent.activity.startActivity(intent);
		Log.v("PersonCardActivity", "we get phoneNumber!" + phoneNumber);
	}
}
