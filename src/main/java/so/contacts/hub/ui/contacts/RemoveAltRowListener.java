/*
 * Deletes a row from emailContainer; if the row's section_tag button carries an item, that item is
 * flagged for deletion before the view is removed.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import so.contacts.hub.businessbean.ContactsItem;

class RemoveAltRowListener implements View.OnClickListener {
    final EditContactsActivity activity;

    RemoveAltRowListener(EditContactsActivity editcontactsactivity) {
        activity = editcontactsactivity;
    }

    public void onClick(View view) {
        // The tapped view sits two layouts deep, so its grandparent is the whole row; that row
        // holds section_tag and is the view removed.
        LinearLayout linearlayout = (LinearLayout) ((LinearLayout) view.getParent()).getParent();
        Button button = (Button) linearlayout.findViewById(so.contacts.hub.R.id.section_tag);
        if (button.getTag() != null) {
            ContactsItem contactsitem = (ContactsItem) button.getTag();
            contactsitem.setDelete(true);
        }
        activity.emailContainer.removeView(linearlayout);
    }
}
