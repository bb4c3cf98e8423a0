/*
 * Adds no behaviour of its own and only passes its constructors through to RelativeLayout; any
 * resizing comes from the window.
 */
package so.contacts.hub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the chat screen: a RelativeLayout that the window resizes when the soft keyboard
 * opens, so the input bar aligned to its bottom stays above the keyboard.
 */
public class KeyboardLayout extends RelativeLayout {

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
