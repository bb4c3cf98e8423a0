/*
 * Handles a tap on an email row's type button: it stores the button as the current relationButton,
 * marks the row's tagged item as updated, and calls showChoiceDialog(2, ...) with a tag of
 * "email".
 */
package so.contacts.hub.ui.contacts;

import android.view.View;
import android.widget.Button;

import so.contacts.hub.businessbean.ContactsItem;

class EmailFieldClickListener implements View.OnClickListener {
    final EditContactsActivity activity;

    EmailFieldClickListener(EditContactsActivity editcontactsactivity) {
        activity = editcontactsactivity;
    }

    public void onClick(View view) {
        activity.relationButton = (Button) view;
        if (activity.relationButton.getTag() != null) {
            ContactsItem contactsitem = (ContactsItem) activity.relationButton.getTag();
            contactsitem.setUpdate(true);
        }
        // extras is shared and reused by several listeners, so it is cleared first to drop keys
        // left by an earlier field.
        activity.extras.clear();
        activity.extras.putString("tag", "email");
        activity.showChoiceDialog(2, activity.extras);
    }
}
