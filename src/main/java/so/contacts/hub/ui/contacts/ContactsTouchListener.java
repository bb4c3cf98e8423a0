/*
 * Touch listener for the picker's lists that hides the keyboard of searchInput while
 * isSearchBarVisible reports the bar open.
 */
package so.contacts.hub.ui.contacts;

import android.view.MotionEvent;
import android.view.View;

import so.contacts.hub.helper.KeyboardUtils;

/**
 * 列表滑动的时候,收起输入法键盘: any touch on the picker's lists hides the keyboard while the
 * search bar is open.
 */
class ContactsTouchListener implements View.OnTouchListener {

    final ContactsSelectActivity activity;

    ContactsTouchListener(ContactsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.isSearchBarVisible()) {
            KeyboardUtils.hideKeyboard(activity.searchInput);
        }
        // Returns false so the list still gets the touch and can scroll.
        return false;
    }
}
