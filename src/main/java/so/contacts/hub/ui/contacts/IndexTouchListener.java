/*
 * Touch listener for the index bar that toggles the visibility of the dialog_text_view overlay,
 * which IndexChangeListener fills with the chosen letter.
 */
package so.contacts.hub.ui.contacts;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import so.contacts.hub.R;

/**
 * Shows the index letter overlay while a finger is on the index bar and hides it on release or
 * cancel.
 */
class IndexTouchListener implements View.OnTouchListener {

    final Activity activity;

    IndexTouchListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Moves and other actions leave the overlay as it is, so it stays visible from finger down
        // until up or cancel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.findViewById(R.id.dialog_text_view).setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activity.findViewById(R.id.dialog_text_view).setVisibility(View.GONE);
                break;
        }
        // Returning false lets the index bar still receive the touch and report index changes.
        return false;
    }
}
