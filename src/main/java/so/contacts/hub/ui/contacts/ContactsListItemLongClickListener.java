/*
 * On a long press, hands the pressed row's display item and the list's first visible position to
 * the activity's openBatchAction.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;
import android.widget.AdapterView;

class ContactsListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ContactsListActivity activity;
    
    ContactsListItemLongClickListener(final ContactsListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openBatchAction(activity.displayItems.get(position), activity.contactsListView.getFirstVisiblePosition());
        // Returning false reports the long press as not consumed.
        return false;
    }
}
