/*
 * Uses a static map from class name to a weak reference to the last instance marked running;
 * canStart and setRunning share it under the class lock. The weak references let a destroyed
 * screen be collected even if it was never unmarked.
 */
package so.contacts.hub.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps screens that must not run twice at once (e.g. a picker whose background job writes
 * contacts) to one live instance per screen class. A screen is marked running when it starts
 * and unmarked when it says so or once it is destroyed.
 */
public class ActivityTracker {

	private static final Map<String, WeakReference<Activity>> running = new HashMap<String, WeakReference<Activity>>();

	/**
	 * Whether the screen may start. With exclusive set, it may not while another live instance of
	 * its class is marked running; when it may start it is marked running.
	 */
	public static synchronized boolean canStart(Activity activity, boolean exclusive) {
		String key = activity.getClass().getName();
		WeakReference<Activity> ref = running.get(key);
		Activity other = ref == null ? null : ref.get();
		// Without exclusive, the screen always starts. The same instance calling again, a
		// collected reference or a destroyed instance also lets it start, and it takes over the
		// entry.
		if (exclusive && other != null && other != activity && !other.isDestroyed()) {
			return false;
		}
		running.put(key, new WeakReference<Activity>(activity));
		return true;
	}

	/** Marks the screen running or not. */
	public static synchronized void setRunning(Activity activity, boolean isRunning) {
		String key = activity.getClass().getName();
		if (isRunning) {
			running.put(key, new WeakReference<Activity>(activity));
		} else {
			WeakReference<Activity> ref = running.get(key);
			// Only the marked instance or a cleared reference removes the entry, so a second
			// instance closing does not unmark the first.
			if (ref != null && (ref.get() == null || ref.get() == activity)) {
				running.remove(key);
			}
		}
	}

	/** Ends the screen's run, or keeps it marked when keepRunning is set. */
	public static void release(Activity activity, boolean keepRunning) {
		// Runs under setRunning's lock, so release needs no lock of its own.
		setRunning(activity, keepRunning);
	}
}
