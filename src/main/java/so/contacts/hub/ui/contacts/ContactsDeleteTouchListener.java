/*
 * Touch listener for the delete list that hides the keyboard of the search field whenever the
 * search bar is showing.
 */
package so.contacts.hub.ui.contacts;

import android.view.MotionEvent;
import android.view.View;

import so.contacts.hub.helper.KeyboardUtils;

/**
 * While the search bar of the delete list is visible, any touch on this view hides the keyboard.
 */
class ContactsDeleteTouchListener implements View.OnTouchListener {

    final ContactsDeleteListActivity activity;

    ContactsDeleteTouchListener(ContactsDeleteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.searchBarLayout.getVisibility() == View.VISIBLE) {
            KeyboardUtils.hideKeyboard(activity.searchEditText);
        }
        // Returning false leaves the touch unconsumed, so the view still scrolls and handles its
        // clicks.
        return false;
    }
}
