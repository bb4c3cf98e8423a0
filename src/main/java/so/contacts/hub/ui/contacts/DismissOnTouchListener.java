/*
 * Touch listener that closes the edit screen's type popup when a touch lands outside it.
 */
package so.contacts.hub.ui.contacts;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener {
    final EditContactsActivity activity;

    DismissOnTouchListener(EditContactsActivity editcontactsactivity) {
        activity = editcontactsactivity;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        // 4 is ACTION_OUTSIDE: a touch outside the popup
        if (motionevent.getAction() == 4) {
            activity.typePopup.dismiss();
        }
        // Returning false leaves the event unconsumed, so normal touch handling still runs.
        return false;
    }
}
