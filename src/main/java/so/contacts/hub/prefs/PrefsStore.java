/*
 * Wraps one private SharedPreferences file and a single Editor made once at construction, which
 * the prefs classes share for all their writes.
 */
package so.contacts.hub.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class  PrefsStore {
	
	
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	
	PrefsStore(Context ctxt,String name){
		prefs = ctxt.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	
	/**
	 * A synchronous commit of everything staged on the shared editor.
	 */
	void commit() {
		editor.commit();
	}

	
}
