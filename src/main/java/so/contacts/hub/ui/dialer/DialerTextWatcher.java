/*
 * Only afterTextChanged does any work: it compares the space-free text with the activity's
 * lastDigits and, when they differ, stores the new digits and calls onInputChanged.
 */
package so.contacts.hub.ui.dialer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the digit field. The reformatting setText in pressKey() changes only the spaces, so a
 * search starts only when the digits themselves (spaces removed) differ from the last ones seen.
 */
class DialerTextWatcher implements TextWatcher {

    final DialerActivity activity;

    DialerTextWatcher(DialerActivity activity) {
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
        String digits = s.toString().replace(" ", "");
        // For example, "138 0013" after "1380013" is equal once the spaces go, so no new search
        // starts; typing a digit makes them differ.
        if (!digits.equals(activity.lastDigits)) {
            activity.lastDigits = digits;
            activity.onInputChanged();
        }
    }
}
