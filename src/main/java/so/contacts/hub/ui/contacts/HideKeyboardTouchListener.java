/*
 * Touch listener that hides the soft keyboard on any touch, using the name field's window token.
 */
package so.contacts.hub.ui.contacts;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTouchListener implements View.OnTouchListener {
    final EditContactsActivity activity;

    HideKeyboardTouchListener(EditContactsActivity editcontactsactivity) {
        activity = editcontactsactivity;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        InputMethodManager inputmethodmanager = (InputMethodManager) activity.getSystemService("input_method");
        inputmethodmanager.hideSoftInputFromWindow(activity.nameEdit.getWindowToken(), 0);
        // Returning false lets the touched view still handle the event normally.
        return false;
    }
}
