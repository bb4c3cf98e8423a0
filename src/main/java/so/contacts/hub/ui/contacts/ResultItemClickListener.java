/*
 * Maps a search result back to the full list by contact id. After setting itemClicked, it passes
 * the contact, that list position and true to onContactClicked.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;
import android.widget.AdapterView;

import so.contacts.hub.businessbean.ContactsBean;

/**
 * A tap on a search result of the picker acts as a tap on the same contact in the full list: the
 * search closes and the contact is picked or its check toggled at its list position.
 */
class ResultItemClickListener implements AdapterView.OnItemClickListener {

    final ContactsSelectActivity activity;

    ResultItemClickListener(ContactsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactsBean contact = (ContactsBean) parent.getAdapter().getItem(position);
        if (contact == null) {
            return;
        }
        activity.itemClicked = true;
        // If the contact is not found in the full list, its position in the result list is used
        // instead.
        int listPosition = position;
        for (int i = 0; i < activity.contactsAdapter.getCount(); i++) {
            ContactsBean row = (ContactsBean) activity.contactsAdapter.getItem(i);
            // The first row with the same contact id wins; the scan is linear, so its cost grows
            // with the list size.
            if (row != null && row.getContact_id() == contact.getContact_id()) {
                listPosition = i;
                break;
            }
        }
        activity.onContactClicked(contact, listPosition, true);
    }
}
