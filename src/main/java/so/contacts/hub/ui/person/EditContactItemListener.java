/*
 * Closes the quick-action menu and opens the contact editor for the card's raw contact, with
 * request code 10.
 */
package so.contacts.hub.ui.person;

import android.content.Intent;
import android.view.View;

import so.contacts.hub.ui.contacts.EditContactsActivity;
import so.contacts.hub.widget.QuickAction;

class EditContactItemListener implements View.OnClickListener
{
    final PersonCardActivity  activity;
    private final QuickAction         action;

    EditContactItemListener(PersonCardActivity activity, QuickAction action)
    {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v)
    {
        action.onItemSelected(v);
        action.dismiss();
        int raw_id = activity.contact.getRaw_contact_id();
        Intent it = new Intent(activity, EditContactsActivity.class);
        // The editor gets the id as a String, so raw id 42 is sent as "42".
        it.putExtra("raw_contact_id", new StringBuilder(String.valueOf(raw_id)).toString());
        activity.startActivityForResult(it, 10);
        // The activity is flagged for refresh however the editor finishes.
        activity.pendingRefresh = true;
    }
}
