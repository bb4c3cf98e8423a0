/*
 * Limits a comment field to 140 characters and shows how many remain in the activity's hint view.
 */
package so.contacts.hub.ui.sns;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import com.obvezo.core.util.StringHelper;

import so.contacts.hub.R;

class CommentTextWatcher implements TextWatcher {
	final RenrenCommentActivity activity;

	CommentTextWatcher(RenrenCommentActivity renrenCommentActivity) {
		this.activity = renrenCommentActivity;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Trimming casts the text to SpannableStringBuilder. Text of 145 characters loses its last
		// 5, leaving 140.
		if (s.length() > 140) {
			((SpannableStringBuilder) s).delete(
					140, s.length());
		}
		activity.hintView.setText(140 - s.length()
				+ "");
		// The colour test uses StringHelper.getDisplayLength, not s.length(), so the colour can
		// disagree with the count shown.
		if (140 < StringHelper.getDisplayLength(s
				.toString())) {
			activity.hintView.setTextColor(Color.RED);
		} else {
			activity.hintView.setTextColor(activity.getResources().getColor(R.color.gray_color));
		}
	}

}
