/*
 * While the search bar is visible, a touch hides the soft keyboard and is consumed when
 * hideSoftInput reports true; otherwise the touch passes on.
 */
package so.contacts.hub.ui.circle;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import so.contacts.hub.helper.KeyboardUtils;

class ContactsSelectTouchListener implements OnTouchListener {
    final ContactsSelectActivity activity;
    
    ContactsSelectTouchListener(ContactsSelectActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.searchBar.getVisibility() == View.VISIBLE) {
            return KeyboardUtils.hideSoftInput(activity.searchInput);
        }
        return false;
    }
}
