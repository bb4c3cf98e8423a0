/*
 * Jumps the contact list to the section picked on the index bar and shows the section's key in the
 * sections overlay.
 */
package so.contacts.hub.ui.circle;

import android.widget.TextView;

import so.contacts.hub.R;
import so.contacts.hub.widget.IndexBarContacts.OnIndexChangeListener;

class ContactsIndexChangeListener implements OnIndexChangeListener {
    final ContactsSelectActivity activity;
    
    ContactsIndexChangeListener(ContactsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChange(int layer, String key) {
        // Nothing happens if the adapter, its section map or an entry for this key is missing.
        if (activity.contactAdapter != null && activity.contactAdapter.sectionPositions != null
                && activity.contactAdapter.sectionPositions.get(key) != null) {
            // Adds the header count so the target lands past header views: section "B" mapped to
            // 12 with one header selects row 13.
            int position = activity.contactAdapter.sectionPositions.get(key)
                    + activity.contactList.getHeaderViewsCount();
            // The first section jumps to the very top, so header views show too.
            if (key.equals(activity.sections[0])) {
                position = 0;
            }
            if (position != -1) {
                activity.contactList.setSelection(position);
                TextView sections = (TextView) activity.findViewById(R.id.sections);
                sections.setText(key);
            }
        }
    }
}
