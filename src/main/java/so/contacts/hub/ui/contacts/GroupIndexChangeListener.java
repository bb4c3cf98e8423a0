/*
 * Scrolls the group list to the section for a touched index letter and always writes that letter
 * into the dialog_index view.
 */
package so.contacts.hub.ui.contacts;

import android.widget.TextView;

import so.contacts.hub.R;
import so.contacts.hub.widget.IndexBarContacts;

class GroupIndexChangeListener implements IndexBarContacts.OnIndexChangeListener {

    final GroupDetailActivity activity;

    GroupIndexChangeListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChange(int position, String s) {

        if (activity.adapter != null && activity.adapter.sectionPositions != null
                && activity.adapter.sectionPositions.get(s) != null) {
            // The section's adapter position is offset by the list's header count; for example, a
            // section at 12 with one header selects row 13.
            int idx = activity.adapter.sectionPositions.get(s) + activity.listView.getHeaderViewsCount();
            // When the letter equals the sections entry at the touched position, the list jumps to
            // the very top instead.
            if (s.equals(activity.sections[position])) {
                idx = 0;
            }
            if (idx != -1)
                activity.listView.setSelection(idx);
        }
        // The letter is shown even when no section exists for it.
        TextView tv = (TextView) activity.findViewById(R.id.dialog_index);
        tv.setText(s);
    }
}
