/*
 * On long press, gathers the SNS relationships linked to any of the contact's phone numbers and,
 * if at least one is found, opens the unbind dialog with that list.
 */
package so.contacts.hub.ui.more;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.helper.ContactsUtils;

class ContactItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final ContactsSNSConnectActivity connectActivity;

	ContactItemLongClickListener(ContactsSNSConnectActivity activity) {
		this.connectActivity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		ContactsBean contacts = connectActivity.displayedContacts.get(position);
		// A contact without phone numbers has no keys to look up, so nothing is shown.
		if (contacts.getPhonesList() == null || contacts.getPhonesList().size() == 0) {
			return false;
		}

		List relationshipList = new ArrayList();
		Map relationmap = DataManager.getInstance(connectActivity).getMobileRelationshipMap();
		if (contacts.getPhonesList() != null && contacts.getPhonesList().size() > 0) {
			for (ObjectItem phone : contacts.getPhonesList()) {
				// Each number is turned into its CRC32 string, which is the key looked up in the
				// mobile relationship map.
				String uid = ContactsUtils.phoneCrc32(phone.getData1().toString());
				if (relationmap != null && !relationmap.isEmpty()
						&& relationmap.containsKey(uid) && ((List) relationmap.get(uid)).size() > 0) {
					Iterator<RelationshipBean> it = ((List<RelationshipBean>) relationmap.get(uid))
							.iterator();
					while (it.hasNext()) {
						RelationshipBean item = it.next();
						// Entries are deduplicated by SNS name together with SNS type; if two of
						// the contact's numbers link the same account, it is added only the first
						// time it is met.
						boolean found = false;
						for (Iterator iterator = relationshipList.iterator(); iterator.hasNext();) {
							RelationshipBean bean = (RelationshipBean) iterator.next();
							if (TextUtils.equals(item.sns_name, bean.sns_name)
									&& item.sns_type == bean.sns_type) {
								found = true;
								break;
							}
						}
						if (!found) {
							relationshipList.add(item);
						}
					}
				}
			}
		}
		// An empty result shows no dialog. Every path returns false, so the long press is never
		// reported as consumed.
		if (relationshipList.size() == 0) {
			return false;
		}
		connectActivity.showUnbindDialog(relationshipList, contacts);
		return false;
	}
}
