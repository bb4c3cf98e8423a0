/*
 * Keeps the clear button visible only while the search box has text, and hides the header bar once
 * there is text. It re-filters the contacts on every change using the lower-cased text.
 */
package so.contacts.hub.ui.contacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class SearchTextWatcher implements TextWatcher {
    final BatchActionActivity activity;

    public SearchTextWatcher(BatchActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.searchInput.getText().length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.headerBar.setVisibility(View.GONE);
        } else {
            activity.clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before the edit is applied, so it reflects the old text. afterTextChanged then sets
        // the final state.
        if (activity.searchInput.getText().length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);

        } else {
            activity.clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The lower-cased new text is passed on every change, including an empty string when the
        // box is cleared.
        activity.filterContacts(s.toString().toLowerCase());
    }
}
