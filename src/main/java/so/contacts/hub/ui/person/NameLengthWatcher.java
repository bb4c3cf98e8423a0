/*
 * Caps the name field at 20 bytes in GBK by trimming the text in place on each change.
 */
package so.contacts.hub.ui.person;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import java.io.UnsupportedEncodingException;

class NameLengthWatcher implements TextWatcher {
	final EditProfileActivity activity;

	NameLengthWatcher(EditProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// If GBK is not supported, the exception is ignored and the text is left unchanged.
		try {
			// limit the input to 20 bytes in GBK encoding
			if (s.toString().getBytes("gbk").length > 20) {
				// Keeps the text before the edit point, then appends new chars one by one while
				// the total is under 20 bytes; a char that overshoots is dropped and the rest is
				// cut. For example, 9 Chinese chars (18 bytes) plus 2 typed gives 22 bytes, and
				// only one new char is kept, reaching 20. The casts require s to be a
				// SpannableStringBuilder.
				SpannableStringBuilder editable = (SpannableStringBuilder) s
						.subSequence(0, start);
				while (true) {
					if (editable.toString().getBytes("gbk").length < 20) {
						editable.append(s.charAt(editable.length()));
						if (editable.toString().getBytes("gbk").length > 20) {
							editable.delete(editable.length() - 1, editable.length());
							break;
						}
					} else {
						break;
					}
				}

				((SpannableStringBuilder) s).delete(editable.length(), s.length());
			}
		} catch (UnsupportedEncodingException e) {
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
