/*
 * Holds one ContactsItem and sets its update flag from onTextChanged, the only callback with a
 * body; this watcher never clears the flag.
 */
package so.contacts.hub.ui.person;

import android.text.Editable;
import android.text.TextWatcher;

import so.contacts.hub.businessbean.ContactsItem;

/**
 * Marks a loaded detail row of the contact editor as changed as soon as its text is edited, so the
 * save step writes it back. The new text itself is copied into the item when the contact is saved.
 */
public class ItemTextWatcher implements TextWatcher {

    private final ContactsItem item;

    public ItemTextWatcher(ContactsItem item) {
        this.item = item;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit sets the flag, even one that restores the original text, so that row is written
        // back on save.
        item.setUpdate(true);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
