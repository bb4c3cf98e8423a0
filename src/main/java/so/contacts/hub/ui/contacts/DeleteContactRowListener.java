/*
 * Removes a field row from fieldContainer; if the row's section_tag button holds an item, the item
 * is flagged deleted and updated, and its data1 and data2 are blanked.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import so.contacts.hub.businessbean.ContactsItem;

class DeleteContactRowListener implements View.OnClickListener {
    final EditContactsActivity activity;

    DeleteContactRowListener(EditContactsActivity editcontactsactivity) {
        activity = editcontactsactivity;
    }

    public void onClick(View view) {
        // The tapped view and the section_tag button share a parent LinearLayout, while the row
        // removed below is the grandparent.
        ContactsItem contactsitem = (ContactsItem) ((Button) ((LinearLayout) view.getParent()).findViewById(so.contacts.hub.R.id.section_tag)).getTag();
        if (contactsitem != null) {
            contactsitem.setDelete(true);
            contactsitem.setUpdate(true);
            contactsitem.setData1("");
            contactsitem.setData2("");
        }
        LinearLayout linearlayout = (LinearLayout) view.getParent().getParent();
        activity.fieldContainer.removeView(linearlayout);
    }
}
