/*
 * Handles a tap on a row's generic type button: like the phone, email and address listeners, it
 * stores the button and marks its item updated, but the dialog tag comes from the button's content
 * description rather than a fixed string.
 */
package so.contacts.hub.ui.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import so.contacts.hub.businessbean.ContactsItem;

class TypeButtonClickListener implements View.OnClickListener {
    final EditContactsActivity activity;

    TypeButtonClickListener(EditContactsActivity editcontactsactivity) {
        activity = editcontactsactivity;
    }

    public void onClick(View view) {
        activity.relationButton = (Button) view;
        if (activity.relationButton.getTag() != null) {
            ContactsItem contactsitem = (ContactsItem) activity.relationButton.getTag();
            contactsitem.setUpdate(true);
        }
        // extras is cleared because it is shared across listeners; the button's content
        // description must be set, or toString below fails.
        activity.extras.clear();
        Bundle bundle = activity.extras;
        String s = "tag";
        CharSequence charsequence = activity.relationButton.getContentDescription();
        bundle.putString(s, charsequence.toString());
        activity.showChoiceDialog(2, activity.extras);
    }
}
