/*
 * Watches the name field and marks its tagged item as a pending insert or update on every text
 * change; the before and after callbacks do nothing.
 */
package so.contacts.hub.ui.contacts;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import so.contacts.hub.businessbean.ContactsItem;

class ContactNameWatcher implements TextWatcher {
    final EditContactsActivity activity;

    ContactNameWatcher(EditContactsActivity editcontactsactivity) {
        activity = editcontactsactivity;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        if (activity.nameEdit.getTag() != null) {
            ContactsItem contactsitem = (ContactsItem) activity.nameEdit.getTag();
            // The choice uses the name stored in contactInfo, not the edited text: an empty stored
            // name means the edit is an insert, and any stored name means an update.
            if (TextUtils.isEmpty(activity.contactInfo.getNameItem().getData1())) {
                contactsitem.setInsert(true);
            } else {
                contactsitem.setUpdate(true);
            }
        }
    }
}
