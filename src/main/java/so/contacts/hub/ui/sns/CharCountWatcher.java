/*
 * Keeps the share text box to at most 140 characters and shows how many remain in the activity's
 * hintText, turning that count red once the text's display length passes 140.
 */
package so.contacts.hub.ui.sns;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import com.obvezo.core.util.StringHelper;

import so.contacts.hub.R;

class CharCountWatcher implements TextWatcher {
    final RenrenShareActivity activity;

    CharCountWatcher(RenrenShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Extra text is cut off in the box's own buffer; for example 150 characters leave 140 and
        // the counter shows 0.
        if (s.length() > 140) {
            ((SpannableStringBuilder)s).delete(140, s.length());
        }
        activity.hintText.setText((140 - s.length()) + "");
        // The colour follows StringHelper's display length rather than s.length(), so the count
        // can turn red while it still shows 0 or more.
        if (140 < StringHelper.getDisplayLength(s.toString())) {
            activity.hintText.setTextColor(Color.RED);
        } else {
            activity.hintText.setTextColor(activity.getResources()
                    .getColor(R.color.text_count_text_color));
        }
    }
}
