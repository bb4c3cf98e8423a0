package so.contacts.hub.ui;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import so.contacts.hub.core.Config;

/**
 * Base of the app's screens. It tells Config whether one of the screens is in front (sent with
 * every request as the active state), and gives the screens that live as tabs of MainActivity
 * their tab life cycle: MainActivity calls onTabStart .. onTabDestroy when its tabs change, and
 * a screen overrides the hooks it needs, calling super.
 */
public class BaseActivity extends FragmentActivity {

	private static final String TAG = "BaseActivity";

	/** True between onTabResume and onTabPause: the tab is the one shown. */
	protected boolean tabVisible;

	@Override
	protected void onResume() {
		super.onResume();
		Config.STATE = 1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Config.STATE = 0;
	}

	public void onTabStart() {
		Log.d(TAG, getClass().getSimpleName() + " tab start");
	}

	public void onTabRestart() {
		Log.d(TAG, getClass().getSimpleName() + " tab restart");
	}

	public void onTabResume() {
		tabVisible = true;
	}

	public void onTabPause() {
		tabVisible = false;
	}

	public void onTabStop() {
		tabVisible = false;
	}

	public void onTabDestroy() {
		Log.d(TAG, getClass().getSimpleName() + " tab destroy");
	}

	/** The tab came into view inside its group. */
	public void onTabShow() {
		tabVisible = true;
	}

	/** The tab went out of view inside its group. */
	public void onTabHide() {
		tabVisible = false;
	}

	public boolean isTabVisible() {
		return tabVisible;
	}
}
