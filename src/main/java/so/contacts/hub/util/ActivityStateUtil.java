/*
 * Asks ActivityManager for the single most recent running task and compares its top activity's
 * class name with the given name.
 */
package so.contacts.hub.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Whether a given screen is the one the user sees.
 */
public class ActivityStateUtil {

	/** True when the top screen of the foreground task is the named activity class. */
	public static boolean isActivityOnTop(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName top = tasks.get(0).topActivity;
		// The given name must be the full class name, since getClassName includes the package, so
		// a short name never matches.
		return top != null && top.getClassName().equals(className);
	}
}
