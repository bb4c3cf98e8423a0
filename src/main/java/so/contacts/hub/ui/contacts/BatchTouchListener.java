package so.contacts.hub.ui.contacts;

import android.view.MotionEvent;
import android.view.View;

import so.contacts.hub.helper.KeyboardUtils;

/**
 * Hides the soft keyboard for the search input when a touch lands while the search layout is
 * visible, returning hideKeyboard's result as whether the touch is consumed.
 */
class BatchTouchListener implements View.OnTouchListener {

    final BatchActionActivity activity;

    BatchTouchListener(BatchActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {

        if (activity.searchLayout.getVisibility() == View.VISIBLE) {

            return KeyboardUtils.hideKeyboard(activity.searchInput);
        }
        // With the search layout hidden, the touch is left unconsumed so normal handling goes on.
        return false;
    }
}
