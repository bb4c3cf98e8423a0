/*
 * Process-wide store for sync state in the SyncSetting shared preferences: the names of unfinished
 * tasks, the auto-sync switch, timer flags and last-sync times. The single instance is created
 * lazily from AppBase's application context. Every setter commits at once, so values survive a
 * restart.
 */
package so.contacts.hub.service.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvezo.core.AppBase;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.businessbean.AuthMobiles;

public class SyncSettings {
	private static SyncSettings instance;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private SyncSettings() {
		Context context = AppBase.Instance().getApplication().getApplicationContext();
		prefs = context.getSharedPreferences("SyncSetting",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static synchronized SyncSettings getInstance() {
		if (instance == null) {
			instance = new SyncSettings();
		}
		return instance;
	}

	/**
	 * Task names are saved as JSON through AuthMobiles, reusing its mobiles list field.
	 */
	private void saveUncompleteTasks(List<String> mobiles) {
		AuthMobiles obj = new AuthMobiles();
		obj.mobiles = mobiles;
		Gson gson = new Gson();
		String uncompleteTask = gson.toJson(obj);
		editor.putString("uncompleteSyncTask", uncompleteTask).commit();
	}

	public long getLastSyncRelationshipTime(long defaultValue) {
		return prefs.getLong("lastSyncRelationshipTime", defaultValue);
	}

	/**
	 * Names are "SyncTask" plus the id; adding a name already present does nothing, so the list
	 * holds no duplicates.
	 */
	public void addUncompleteTask(int taskId) {
		List<String> uncompleteTasks = getUncompleteTasks();
		if (!uncompleteTasks.contains("SyncTask" + taskId)) {
			uncompleteTasks.add("SyncTask" + taskId);
			saveUncompleteTasks(uncompleteTasks);
		}
	}
	public void setSyncTimer(boolean value) {
		editor.putBoolean("syncTimer", value).commit();
	}

	/**
	 * Returns an empty list when nothing is stored. add and remove change the returned list and
	 * then save it whole.
	 */
	public List<String> getUncompleteTasks() {
		List<String> mobiles = new ArrayList<String>();
		String mobileStr = prefs.getString("uncompleteSyncTask", "");
		if (!TextUtils.isEmpty(mobileStr)) {
			Gson gson = new Gson();
			AuthMobiles authMobiles = gson.fromJson(mobileStr,
					AuthMobiles.class);
			mobiles = authMobiles.mobiles;
		}
		return mobiles;
	}

	public void removeUncompleteTask(int taskId) {
		List<String> uncompleteTasks = getUncompleteTasks();
		if (uncompleteTasks.contains("SyncTask" + taskId)) {
			uncompleteTasks.remove("SyncTask" + taskId);
			saveUncompleteTasks(uncompleteTasks);
		}
	}

	public void setAutoSync(boolean autoSync) {
		editor.putBoolean("autoSync", autoSync).commit();
	}

	/**
	 * Stays true after a restart until setSyncTimer(false) is called, and scheduleAutoSync
	 * schedules nothing while it is true.
	 */
	public boolean isSyncTimer() {
		return prefs.getBoolean("syncTimer", false);
	}

	public boolean getTempSyncRelationshipTimer(boolean defaultValue) {
		// its callers mark the relationship upload timer as set (true) or run (false)
		editor.putBoolean("tempSyncRelationshipTimer", defaultValue).commit();
		return defaultValue;
	}

	public boolean isSyncState() {
		return prefs.getBoolean("syncState", false);
	}

	/**
	 * The executor sets this when a run ends with no unfinished tasks, and checkAutoSync starts
	 * recovery only when it is true.
	 */
	public void markSyncState() {
		editor.putBoolean("syncState", true).commit();
	}

	public void recordLastSyncTime() {
		editor.putLong("lastSyncTime", System.currentTimeMillis()).commit();
	}

	/**
	 * Defaults to true when never set.
	 */
	public boolean isAutoSync() {
		return prefs.getBoolean("autoSync", true);
	}

	public boolean isTempSyncRelationshipTimer() {
		return prefs.getBoolean("tempSyncRelationshipTimer", false);
	}

	public void recordLastSyncRelationshipTime() {
		editor.putLong("lastSyncRelationshipTime", System.currentTimeMillis())
				.commit();
	}

}
