/*
 * Keeps one contact row's avatar, name and phone views, looked up once when the row is inflated.
 */
package so.contacts.hub.adapter;

import android.widget.TextView;

import so.contacts.hub.widget.CornerImageView;

class ContactsViewHolder {
    final ContactsSearchAdapter owner;

    ContactsViewHolder(ContactsSearchAdapter contactsSearchAdapter) {
        owner = contactsSearchAdapter;
    }

    CornerImageView avatar;

    TextView nameText;

    TextView phoneText;
}
