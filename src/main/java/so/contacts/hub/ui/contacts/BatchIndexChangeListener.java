/*
 * Scrolls the batch contact list to the section picked on the index bar and writes that section's
 * name into the magnifier text.
 */
package so.contacts.hub.ui.contacts;

import android.widget.TextView;

import so.contacts.hub.R;
import so.contacts.hub.widget.IndexBarContacts.OnIndexChangeListener;

class BatchIndexChangeListener implements OnIndexChangeListener {
    final BatchActionActivity activity;

    BatchIndexChangeListener(BatchActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChange(int next, String name) {

        // A name with no entry in the adapter's section map leaves the list where it is.
        if (activity.contactsAdapter != null && activity.contactsAdapter.sectionMap != null && activity.contactsAdapter.sectionMap.get(name) != null) {
            // Header views come before the first adapter item, so their count is added to the
            // section's position. For example, a section at 12 with one header becomes list
            // position 13.
            int position = activity.contactsAdapter.sectionMap.get(name) + activity.contactsList.getHeaderViewsCount();

            // The first title always jumps to the very top, above any headers.
            if (name.equals(activity.sectionTitles[0])) {
                position = 0;
            }

            if (position != -1) {
                activity.contactsList.setSelection(position);
                TextView tvtitle = (TextView) activity.findViewById(R.id.section_magnifier_text);
                tvtitle.setText(name);
            }
        }
    }
}
