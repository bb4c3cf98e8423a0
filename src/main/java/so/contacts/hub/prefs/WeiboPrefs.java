/*
 * Stores per-key on/off switches in weibo_show_preferences. A key that was never set counts as on,
 * and toggle flips the current value.
 */
package so.contacts.hub.prefs;

import android.content.Context;

public class WeiboPrefs {
	private PrefsStore store;
	public static WeiboPrefs instance;

	private WeiboPrefs(Context ctxt) {
		store = new PrefsStore(ctxt, "weibo_show_preferences");
	}

	public static WeiboPrefs getInstance(Context ctxt) {
		if (instance == null) {
			instance = new WeiboPrefs(ctxt);
		}
		return instance;
	}

	/**
	 * 默认开启
	 */
	public boolean isEnabled(String key) {
		return getBoolean(key, true);
	}

	public boolean getBoolean(String key, boolean defaultValue) {

		return store.prefs.getBoolean(key, defaultValue);
	}

	public void toggle(String key) {
		// Reads through isEnabled, so the first toggle of an unset key stores false.
		store.editor.putBoolean(key, !isEnabled(key));
		store.commit();
	}

}
