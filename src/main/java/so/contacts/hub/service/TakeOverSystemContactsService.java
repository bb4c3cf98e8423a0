/*
 * While the takeoverDialContacts setting is on, polls the top activity every 500 ms. When the top
 * activity is a known system dialer or contacts screen, it opens this app's own dialer or contacts
 * screen instead. onCreate builds the activity map once and starts the loop through
 * TakeOverHandler message 1, and onDestroy removes the pending message to stop it.
 */
package so.contacts.hub.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakeOverSystemContactsService extends Service {
    /**
     * Maps an activity class name to 1 for a dial screen or 2 for a contacts list.
     */
    private Map<String, Integer> takeOverActivities;
    private Handler handler = new TakeOverHandler(this);
    
    
    final void checkTopActivity() {
    	// Removing any pending message 1 first keeps only one poll scheduled.
    	handler.removeMessages(1);
		 ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
	     // getRunningTasks(1) returns the foreground task, so topActivity is the screen the user
	     // sees.
	     ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
	     String nowActivity = cn.getClassName();
	     if (getApplicationContext().getSharedPreferences("c_setting", 0).getBoolean("takeoverDialContacts", false)) {
	     	 if(takeOverActivities.containsKey(nowActivity)) {
	 			Log.i("fuck system contacts is taking over", nowActivity);
	 			if (takeOverActivities.get(nowActivity) == 1) {
	 		        Intent activityIntent = new Intent();
	 		        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
	 		        // Service context.
	 		        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 		        activityIntent.setComponent(new ComponentName("so.contacts.hub", "so.contacts.hub.ui.MainToDialerActivity"));
	 		        startActivity(activityIntent);
	 			} else if (takeOverActivities.get(nowActivity) == 2) {
	 		        Intent activityIntent = new Intent();
	 		        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 		        activityIntent.setComponent(new ComponentName("so.contacts.hub", "so.contacts.hub.ui.MainToContactsActivity"));
	 		        startActivity(activityIntent);
	 			}
	 		}
	     	// The next poll is scheduled only while the setting is on; once it reads false, the
	     	// loop stops until onCreate runs again.
	     	handler.sendEmptyMessageDelayed(1, 500);
	     }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
    	if (takeOverActivities == null) {
	        takeOverActivities = new HashMap<String, Integer>();
    	}
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent , PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolve : resolves) {
            String name = resolve.activityInfo.name;
            // Only activities whose names start with these prefixes are taken over.
            if (name.startsWith("com.android") || name.startsWith("com.sonyericsson") 
            												|| name.startsWith("com.yulong") || name.startsWith("com.lewa")) {
                takeOverActivities.put(name, 1);
            }
        }
        Intent contactIntent = new Intent();
        contactIntent.setAction(Intent.ACTION_VIEW);
        contactIntent.setType("vnd.android.cursor.dir/contact");
        resolves = getPackageManager().queryIntentActivities(contactIntent , PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolve : resolves) {
            String name = resolve.activityInfo.name;
            if (name.startsWith("com.android") || name.startsWith("com.sonyericsson")
            										|| name.startsWith("com.yulong") || name.startsWith("com.lewa")) {
                // An activity found for both intents ends up with 2, since this loop runs after
                // the dial loop and put overwrites the earlier value.
                takeOverActivities.put(name, 2);
            }
        }
        handler.sendEmptyMessageDelayed(1, 500);
    }
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    @Override
    public void onDestroy() {
        handler.removeMessages(1);
        super.onDestroy();
    }
}
