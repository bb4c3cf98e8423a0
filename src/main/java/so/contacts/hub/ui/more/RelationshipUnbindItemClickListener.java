/*
 * Removes the relationship picked in the unbind dialog. It builds the CRC32 keys of the contact's
 * phone numbers and passes them, with the contact and the relationship, to a new
 * RelationshipManager. It then refreshes the contacts list, closes the dialog and shows a success
 * toast.
 */
package so.contacts.hub.ui.more;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.circle.RelationshipManager;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.widget.CommonDialog;

class RelationshipUnbindItemClickListener implements AdapterView.OnItemClickListener {

	final ContactsSNSConnectActivity connectActivity;
	private final List relationships;
	private final ContactsBean contact;
	private final CommonDialog dialog;

	RelationshipUnbindItemClickListener(ContactsSNSConnectActivity connectActivity,
			List uniqueList, ContactsBean contacts, CommonDialog cdialog) {
		this.connectActivity = connectActivity;
		this.relationships = uniqueList;
		this.contact = contacts;
		this.dialog = cdialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the list given at construction, which must be the same list the
		// dialog's adapter displays.
		RelationshipBean item = (RelationshipBean) relationships.get(position);

		// collect the keys of the contact's phone numbers
		ArrayList<String> uidlist = new ArrayList<String>();
		// A contact with no phone numbers yields an empty key list, which is still passed to the
		// removal.
		if (contact.getPhonesList() != null && contact.getPhonesList().size() > 0) {
			for (ObjectItem phone : contact.getPhonesList()) {
				uidlist.add(ContactsUtils.phoneCrc32(phone.getData1()));
			}
		}
		// remove the selected relationship
		RelationshipManager relationmng = new RelationshipManager(
				connectActivity.getApplicationContext());
		relationmng.removeRelationship(connectActivity, contact, item, uidlist);

		// The contacts adapter is notified after the removal so its rows reflect the changed
		// relationships.
		connectActivity.contactsAdapter.notifyDataSetChanged();
		dialog.dismiss();
		Toast.makeText(connectActivity.getBaseContext(), "解除关联成功", Toast.LENGTH_LONG).show();
	}
}
