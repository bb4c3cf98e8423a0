/*
 * Scrolls the contacts list to the section the index bar points at, and writes the touched key
 * into the dialog text view.
 */
package so.contacts.hub.ui.contacts;

import android.widget.TextView;

import so.contacts.hub.R;
import so.contacts.hub.widget.IndexBarContacts.OnIndexChangeListener;

class IndexBarChangeListener implements OnIndexChangeListener {

    final ContactsListActivity activity;

    IndexBarChangeListener(ContactsListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onChange(int type, String key) {
        // If the adapter or its section index is not ready, the list stays where it is, but the
        // key is still shown.
        if (activity.listAdapter != null && activity.listAdapter.sectionIndex != null) {
            if (activity.listAdapter.sectionIndex.get(key) != null) {
                // sectionIndex gives the section's row in the adapter, and adding the header count
                // turns it into a ListView position. For example, row 12 with 1 header selects
                // position 13.
                int index = activity.listAdapter.sectionIndex.get(key)
                        + activity.contactsListView.getHeaderViewsCount();

                // 第一个索引直接定位到列表顶部
                if (key.equals(activity.sectionTitles[0])) {
                    index = 0;
                }

                if (index != -1) {
                    activity.contactsListView.setSelection(index);
                }
            }
        }
        ((TextView) activity.findViewById(R.id.dialog_text_view)).setText(key);

    }

}
