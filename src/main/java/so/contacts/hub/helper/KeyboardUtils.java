/*
 * Static helpers over the InputMethodManager system service. showSoftInput and the View form of
 * hideSoftInput call showKeyboard and hideKeyboard, and handleBack builds on the Activity form of
 * hideSoftInput.
 */
package so.contacts.hub.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opening and closing the soft keyboard for a field or a whole screen.
 */
public class KeyboardUtils {

	private static InputMethodManager imm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** Focuses the field and opens the keyboard for it. */
	public static void showKeyboard(View view) {
		// Focus comes first, since the keyboard is opened for the focused view.
		view.requestFocus();
		imm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Closes the keyboard of the field's window; true if it was open. */
	public static boolean hideKeyboard(View view) {
		// With flags 0 the keyboard closes whether the user opened it or it was opened implicitly.
		return imm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftInput(View view) {
		showKeyboard(view);
	}

	public static boolean hideSoftInput(View view) {
		return hideKeyboard(view);
	}

	/** Closes the keyboard of whatever has the focus on the screen. */
	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		// When nothing has focus, the window's decor view supplies the token, so the keyboard
		// still closes.
		View target = focus != null ? focus : activity.getWindow().getDecorView();
		imm(activity).hideSoftInputFromWindow(target.getWindowToken(), 0);
	}

	/**
	 * Back on the main screen: closes the keyboard and sends the app to the background instead of
	 * finishing it, so it comes back as it was.
	 */
	public static void handleBack(Activity activity) {
		hideSoftInput(activity);
		// Passing true lets the task go to the background even when this activity is not its root.
		activity.moveTaskToBack(true);
	}
}
