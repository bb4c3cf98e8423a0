/*
 * Row tap handler of the delete list. It toggles the row in the activity's selectedPositions set,
 * then refreshes the select-all box, the list and the selected count.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;
import android.widget.AdapterView;

/**
 * Checks or unchecks the tapped row of the delete list; the select-all box follows whether every
 * row is now checked.
 */
class ContactsItemClickListener implements AdapterView.OnItemClickListener {

    final ContactsDeleteListActivity activity;

    ContactsItemClickListener(ContactsDeleteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are adapter rows, so header views are taken off first.
        Integer row = Integer.valueOf(position - activity.contactsListView.getHeaderViewsCount());
        if (activity.selectedPositions.contains(row)) {
            activity.selectedPositions.remove(row);
        } else {
            activity.selectedPositions.add(row);
        }
        // With no rows allChecked stays false. With 5 rows it turns true once the fifth distinct
        // row is added, and turns false again on the next uncheck.
        ContactsDeleteListActivity.allChecked = activity.totalCount > 0
                && activity.selectedPositions.size() == activity.totalCount;
        activity.checkAllBox.setChecked(ContactsDeleteListActivity.allChecked);
        activity.adapter.notifyDataSetChanged();
        activity.updateSelectedCount();
    }
}
