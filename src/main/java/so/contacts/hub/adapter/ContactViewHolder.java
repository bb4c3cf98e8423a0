/*
 * Holds the child views of one select_contact_item row, filled once by ContactsAdapter.getView on
 * inflation and kept as the row's tag so that a recycled row skips the findViewById lookups.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ContactViewHolder {
    final ContactsAdapter adapter;

    CheckBox checkBox;

    ImageView avatar;

    TextView nameView;

    TextView phoneView;

    ImageView badgeView;

    TextView sectionLabel;

    LinearLayout sectionHeader;

    TextView countView;

    View divider;

    ContactViewHolder(ContactsAdapter adapter) {
        super();
        this.adapter = adapter;
    }

}
