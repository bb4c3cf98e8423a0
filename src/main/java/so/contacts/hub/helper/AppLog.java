/*
 * Thin static wrappers over android.util.Log: log, d and debug all write at debug level, i and
 * info at info level, and error at error level, so the paired names are interchangeable.
 */
package so.contacts.hub.helper;

import android.util.Log;

/**
 * The app's log: debug lines for tracing and timing, info and error lines, all to the system log
 * under the caller's tag.
 */
public class AppLog {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
