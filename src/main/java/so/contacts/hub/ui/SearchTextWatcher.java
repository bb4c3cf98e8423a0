/*
 * Reacts only after each edit, so both the clear button and the search see the full current text.
 * The other two callbacks are left empty.
 */
package so.contacts.hub.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import so.contacts.hub.ui.contacts.ContactsListActivity;

/**
 * Watches the search bar of the main screen: shows the clear button while there is text and
 * hands every change to the contacts page, which runs the search.
 */
class SearchTextWatcher implements TextWatcher {
    final MainActivity activity;

    SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        // The contacts page is reached through its static instance, which is null until that page
        // exists. In that case only the button is updated and the text is not searched.
        if (ContactsListActivity.getInstance() != null) {
            ContactsListActivity.getInstance().searchContacts(s.toString());
        }
    }
}
