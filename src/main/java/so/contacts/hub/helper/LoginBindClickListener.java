/*
 * Guide login button: logs an analytics event, sets takeoverDialContactsInfo to true in the
 * c_setting preferences, then opens account settings. Opening the settings also schedules the
 * guide to hide.
 */
package so.contacts.hub.helper;

import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;

class LoginBindClickListener implements OnClickListener {
	
	final GuideManager guide;
	
	LoginBindClickListener(GuideManager guide){
		this.guide = guide;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(GuideManager.activity, "guide_login_to_bind");
		GuideManager.activity.getSharedPreferences("c_setting",
				0).edit().putBoolean("takeoverDialContactsInfo", true)
				.commit();
		GuideManager.openAccountSettings();
		
	}
}
