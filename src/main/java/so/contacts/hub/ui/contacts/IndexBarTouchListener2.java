/*
 * Shows the section magnifier text while a finger is down on the index bar, and hides it on lift
 * or cancel. Move and outside events change nothing.
 */
package so.contacts.hub.ui.contacts;

import android.view.MotionEvent;
import android.view.View;

import so.contacts.hub.R;

class IndexBarTouchListener2 implements View.OnTouchListener {
    final BatchActionActivity activity;

    IndexBarTouchListener2(BatchActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.findViewById(R.id.section_magnifier_text).setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.findViewById(R.id.section_magnifier_text).setVisibility(View.GONE);
                break;

            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_MOVE:
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
