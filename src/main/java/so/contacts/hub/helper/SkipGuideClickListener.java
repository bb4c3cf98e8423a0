/*
 * Guide skip button: logs an analytics event, saves the setting, and hides the guide at once
 * rather than after the delay the login path uses.
 */
package so.contacts.hub.helper;

import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.ui.MainActivity;
import so.contacts.hub.ui.dialer.DialerActivity;

class SkipGuideClickListener implements OnClickListener {
	
	final GuideManager guide;
	
	SkipGuideClickListener(GuideManager guide){
		this.guide = guide;
	}

	@Override
	public void onClick(View v) {
		//跳过时也设置为takeoverDialContactsInfo = true，不再显示引导。
		MobclickAgent.onEvent(GuideManager.activity, "guide_login_skip");
		GuideManager.activity.getSharedPreferences("c_setting",
				0).edit().putBoolean("takeoverDialContactsInfo", true)
				.commit();
		GuideManager.hideGuideView();
		// The takeover hint is shown only when MainActivity starts on its first tab.
		if(MainActivity.getInstance().initialTab == 0)
			DialerActivity.getInstance().showTakeoverHint();
		
	}
}
