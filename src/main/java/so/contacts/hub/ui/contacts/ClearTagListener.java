/*
 * Detaches the contact item from the tapped button: the item is flagged for deletion and the
 * button's tag is set to null.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;
import android.widget.Button;

import so.contacts.hub.businessbean.ContactsItem;

class ClearTagListener implements View.OnClickListener {
    final EditContactsActivity activity;

    ClearTagListener(EditContactsActivity editcontactsactivity) {
        activity = editcontactsactivity;
    }

    public void onClick(View view) {
        activity.relationButton = (Button) view;
        if (activity.relationButton.getTag() != null) {
            ContactsItem contactsitem = (ContactsItem) activity.relationButton.getTag();
            contactsitem.setDelete(true);
            // With the tag gone, a second tap finds no item, so the deletion flag is set at most
            // once.
            activity.relationButton.setTag(null);
        }
    }
}
