/*
 * Handles the menu button on a search result row and picks its action from the tapped view's tag.
 */
package so.contacts.hub.adapter;

import android.text.TextUtils;
import android.view.View;

import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.widget.ContactDockingStationDialog;

class NumberMenuClickListener implements View.OnClickListener {
    final SearchResultAdapter owner;
    private final int position;

    NumberMenuClickListener(SearchResultAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A null tag means the result has no contact, so an add-contact dialog is offered for its
        // number. Any other tag must be an Integer contact id, and it opens the docking-station
        // dialog.
        Object tag = v.getTag();
        if (tag == null) {
            String number = owner.items.get(position).getNumber();
            if (!TextUtils.isEmpty(number)) {
                ContactActions.showAddContactDialog(owner.context, v, number);
            }
        } else {
            int contactId = (Integer) tag;
            ContactDockingStationDialog dialog = new ContactDockingStationDialog(owner.context, contactId);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        }
    }
}
