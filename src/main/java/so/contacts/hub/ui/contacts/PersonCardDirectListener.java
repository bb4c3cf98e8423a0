/*
 * Follows the same path as PersonCardClickListener, without an analytics event and with forward
 * set to 0. It reports the click to the popup, closes it and opens PersonCardActivity for
 * selfContact.
 */
package so.contacts.hub.ui.contacts;

import android.content.Intent;
import android.view.View;

import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.person.PersonCardActivity;
import so.contacts.hub.widget.QuickAction;

class PersonCardDirectListener implements View.OnClickListener {
    final ContactsListActivity activity;

    private final QuickAction  quickAction;

    PersonCardDirectListener(ContactsListActivity activity, QuickAction quickAction) {
        this.activity = activity;
        this.quickAction = quickAction;
    }

    @Override
    public void onClick(View v) {
        quickAction.onItemSelected(v);
        quickAction.dismiss();

        // When selfContact is null, nothing opens, although the popup has already been closed.
        if (activity.selfContact != null) {
            Intent intent = new Intent(activity, PersonCardActivity.class);
            intent.putExtra(ConstantsParameter.CONTACTS, activity.selfContact);
            intent.putExtra("forward", 0);
            activity.startActivity(intent);
        }
    }
}
