/*
 * Thin wrappers over android.util.Log; methodStart and methodEnd log the method name followed by "
 * start" or " end" at debug level.
 */
package so.contacts.hub.cloudbackupandrecover;

import android.util.Log;

/**
 * 备份与恢复流程的日志, 写到 android.util.Log。
 */
class LogEx {

	static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	static void methodStart(String tag, String method) {
		Log.d(tag, method + " start");
	}

	static void methodEnd(String tag, String method) {
		Log.d(tag, method + " end");
	}
}
