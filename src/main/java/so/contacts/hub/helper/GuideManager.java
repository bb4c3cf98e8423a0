/*
 * Shows a first-run guide inside the current Activity. On the first call, showGuide records a
 * started flag and inflates the guide ViewStub, wiring its login and skip buttons. On later calls
 * it only makes sure takeoverDialContactsInfo is true. The Activity and handler are static and
 * shared with the listeners and GuideHandler. The Activity from the latest getInstance call is the
 * one used, so getInstance must run before showGuide, openAccountSettings or hideGuideView.
 */
package so.contacts.hub.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;

import so.contacts.hub.R;
import so.contacts.hub.prefs.NormalPrefs;
import so.contacts.hub.ui.more.AccountSettingActivity;

public class GuideManager {
	private static GuideManager instance;
	
	private GuideManager(){
		
	}
	
	/**
	 * The most recent Activity passed in is kept; a later call with another Activity replaces
	 * it.
	 */
	public static GuideManager getInstance(Activity activity){
		if(instance == null)
			instance = new GuideManager();
		if(GuideManager.activity != activity)
			GuideManager.activity = activity;
		return instance;
	}
	
	static Activity activity;
	static Handler handler = new GuideHandler();
	
	public View overlayView;
	private void initViews(){
		
		// 延迟加载引导视图
		ViewStub guide_vs = (ViewStub) activity.findViewById(R.id.vs_guide);
		// A ViewStub replaces itself when inflated, so this lookup would return null on a second
		// run. The started flag below keeps initViews to one run.
		guide_vs.inflate();
		
		overlayView = activity.findViewById(R.id.guide_layout);
		View button1 = activity.findViewById(R.id.guide_login_button);
    	View button2 = activity.findViewById(R.id.guide_skip);
    	
    	button1.setOnClickListener(new LoginBindClickListener(this));


    	button2.setOnClickListener(new SkipGuideClickListener(this));
	}
	
	static void openAccountSettings(){
		Intent intent = new Intent(activity, AccountSettingActivity.class);
		intent.putExtra("forward", "force_close");
		activity.startActivityForResult(intent, 20);
		// The thread only posts a delayed message. The hide itself runs on the handler's thread
		// about 400 ms later, after the settings screen has been started.
		new Thread(new HideGuideRunnable()).start();
	}
	
	static void hideGuideView(){
		View v = activity.findViewById(R.id.guide_layout);
    	// The layout is absent when the guide was never inflated, and then nothing happens.
    	if(v!=null){
    		v.setVisibility(View.GONE);
    	}
	}
	
	private boolean hasStarted(){
		return NormalPrefs.getInstance(activity).getBoolean("has_started_flag");
	}
	
	private void markStarted(){
		NormalPrefs.getInstance(activity).putBoolean("has_started_flag", true);
	}
	
	public void showGuide(){
    	if(!hasStarted()){
    		// The flag is set before the views are inflated, so the guide is not attempted again
    		// even if inflating fails.
    		markStarted();
    		initViews();
    	}else{
    		SharedPreferences prefs = activity.getSharedPreferences("c_setting", 0);
    		boolean takeoverDialContactsInfo = prefs.getBoolean("takeoverDialContactsInfo", false);
    		if(!takeoverDialContactsInfo){
    			prefs.edit().putBoolean("takeoverDialContactsInfo", true).commit();
    		}
    	}
	}
}
