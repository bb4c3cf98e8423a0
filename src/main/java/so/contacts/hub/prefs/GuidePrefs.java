/*
 * Keeps guide display state in guide_show_preferences: a counter under the key main that advance
 * raises, and per-key flags that start as shown until clearFlag turns them off.
 */
package so.contacts.hub.prefs;

import android.content.Context;

public class GuidePrefs {
	public static GuidePrefs instance;
	private PrefsStore store;
	private String key = "main";

	private GuidePrefs(Context ctxt) {
		store = new PrefsStore(ctxt, "guide_show_preferences");
	}

	/**
	 * The first Context passed is kept; later ones are ignored.
	 */
	public static GuidePrefs getInstance(Context ctxt) {
		if (instance == null) {
			instance = new GuidePrefs(ctxt);
		}
		return instance;
	}

	/**
	 * 引导计数达到3时视为已完成
	 */
	public boolean isCompleted() {
		// Only a count of exactly 3 counts as completed, while advance can raise it to 4.
		return store.prefs.getInt(key, 0) == 3;
	}

	public boolean isShown(String key) {

		// This key is the caller's, not the counter key, and an unset flag reads as true.
		return store.prefs.getBoolean(key, true);
	}

	/**
	 * 引导计数加一，最多到4
	 */
	public void advance() {
		int count = store.prefs.getInt(key, 0);
		if (count < 4) {
			store.editor.putInt(key, count + 1);
			store.commit();
		}
	}

	/**
	 * 点亮一个标识位，以便将来隐藏，不再展示
	 * 
	 * @param key
	 */
	public void clearFlag(String key) {
		store.editor.putBoolean(key, false);
		store.commit();
	}

}
