/*
 * Opens the person card for the tapped contact header in a grouped update row. It logs an
 * analytics event and passes both the contact and that contact's update list.
 */
package so.contacts.hub.ui.friendupdate;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.person.PersonCardActivity;

class ContactCardClickListener implements View.OnClickListener {

	private final ContactsBean contact;
	private final ArrayList list;
	final FriendUpdateAdapter adapter;

	ContactCardClickListener(FriendUpdateAdapter a, ContactsBean b, ArrayList l) {
		adapter = a;
		contact = b;
		list = l;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(adapter.activity.getApplicationContext(),
				"contacts_update_in_card");

		Intent intent = new Intent(adapter.context, PersonCardActivity.class);
		intent.putExtra(ConstantsParameter.CONTACTS, contact);
		intent.putExtra(ConstantsParameter.FRIEND_UPDATE_LIST, list);
		// The result goes to the hosting activity under request code 11, not to this adapter.
		adapter.activity.startActivityForResult(intent, 11);
	}
}
