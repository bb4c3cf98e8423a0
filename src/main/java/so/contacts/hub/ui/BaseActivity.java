/*
 * Sets the global Config.STATE flag from the activity's own resume and pause. It turns destruction
 * into a releaseResources call that subclasses extend. The tab hooks are logging points that a
 * hosting group calls in place of the real life cycle.
 */
package so.contacts.hub.ui;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import so.contacts.hub.core.Config;

/**
 * Base of the app's screens. It tells Config whether one of the screens is in front (sent with
 * every request as the active state), and gives the screens that live as tabs of MainActivity
 * (or of a circle room) their tab life cycle: the group calls onTabStart .. onTabDestroy,
 * onTabShow and onTabHide when its tabs change, and a screen overrides the hooks it needs,
 * calling super, which logs the step.
 */
public class BaseActivity extends FragmentActivity {

	private static final String TAG = "BaseActivity";

	@Override
	protected void onResume() {
		super.onResume();
		// When one screen opens another, Android pauses the old one before it resumes the new one,
		// so STATE ends at 1 while any of these screens is in front.
		Config.STATE = 1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Config.STATE = 0;
	}

	@Override
	protected void onDestroy() {
		// Called before super.onDestroy, so an override of releaseResources runs ahead of the
		// framework's own teardown.
		releaseResources();
		super.onDestroy();
	}

	/** Frees what the screen holds (threads, caches); called when it is destroyed. */
	protected void releaseResources() {
		logTab("release");
	}

	/** The data the screen shows was reset; a screen that caches it reloads here. */
	protected void onDataReset() {
		logTab("data reset");
	}

	public void onTabStart() {
		logTab("start");
	}

	public void onTabRestart() {
		logTab("restart");
	}

	public void onTabResume() {
		logTab("resume");
	}

	public void onTabPause() {
		logTab("pause");
	}

	public void onTabStop() {
		logTab("stop");
	}

	public void onTabDestroy() {
		logTab("destroy");
	}

	/** The tab came into view inside its group. */
	public void onTabShow() {
		logTab("show");
	}

	/** The tab went out of view inside its group. */
	public void onTabHide() {
		logTab("hide");
	}

	private void logTab(String step) {
		// Logs the concrete subclass name, so a screen class named Foo logs "Foo tab resume".
		Log.d(TAG, getClass().getSimpleName() + " tab " + step);
	}
}
