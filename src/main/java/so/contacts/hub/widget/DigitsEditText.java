/*
 * Keeps EditText's focus, cursor and selection handling but hides the soft keyboard after every
 * focus change and every touch. Text therefore comes only from code that writes into the field,
 * such as the dial pad.
 */
package so.contacts.hub.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The dialer's number field: it takes digits from the dial pad, never opens the soft keyboard,
 * and keeps its cursor where the user taps.
 */
public class DigitsEditText extends EditText {

	public DigitsEditText(Context context) {
		super(context);
	}

	public DigitsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		hideKeyboard();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The superclass handles the touch first so the cursor lands where tapped; any keyboard it
		// opened is then hidden.
		boolean ret = super.onTouchEvent(event);
		hideKeyboard();
		return ret;
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Acts only when the input method is serving this view, so a keyboard opened for another
		// field is left alone.
		if (imm != null && imm.isActive(this)) {
			imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
		}
	}
}
