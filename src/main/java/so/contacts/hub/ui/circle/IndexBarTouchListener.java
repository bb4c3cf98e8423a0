/*
 * Shows the sections overlay while a finger is on the index bar and hides it when the finger lifts
 * or the gesture is cancelled.
 */
package so.contacts.hub.ui.circle;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import so.contacts.hub.R;

class IndexBarTouchListener implements OnTouchListener {
    final ContactsSelectActivity activity;
    
    IndexBarTouchListener(ContactsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.findViewById(R.id.sections).setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.findViewById(R.id.sections).setVisibility(View.GONE);
                break;
        }
        // Returning false lets the bar's own touch handling still run after this, so index
        // tracking is not blocked.
        return false;
    }
}
