/*
 * A singleton over the normal_preferences store that offers typed put and get by key. Each put
 * commits at once, and unset keys read as false, an empty string or 0.
 */
package so.contacts.hub.prefs;

import android.content.Context;

/**
 * 存储一般的数据
 * 
 */
public class NormalPrefs {
	private PrefsStore store;
	private static NormalPrefs instance;
	private final String prefsName = "normal_preferences";

	private NormalPrefs(Context ctxt) {
		store = new PrefsStore(ctxt, prefsName);
	}

	/**
	 * Built from the first Context given; later calls return that same instance.
	 */
	public static NormalPrefs getInstance(Context ctxt) {
		if (instance == null) {
			instance = new NormalPrefs(ctxt);
		}
		return instance;
	}

	public void putLong(String key, long value) {
		store.editor.putLong(key, value);
		store.commit();
	}

	public void putString(String key, String value) {
		store.editor.putString(key, value);
		store.commit();
	}
	
	public void putBoolean(String key, boolean value){
		store.editor.putBoolean(key, value);
		store.commit();
	}
	
	public boolean getBoolean(String key){
		return store.prefs.getBoolean(key, false);
	}

	public String getString(String key) {
		return store.prefs.getString(key, "");
	}
	
	public long getLong(String key){
		return store.prefs.getLong(key, 0);
	}

}
