/*
 * Click handler for the settings entry of the circle screen's popup menu. It logs the
 * menu_click_setting analytics event, closes the activity's popupMenu, then starts SettingActivity
 * with the circle activity as the context.
 */
package so.contacts.hub.ui.circle;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.ui.more.SettingActivity;

class CircleMenuSettingListener implements View.OnClickListener
{
    final CircleActivity activity;
    
    CircleMenuSettingListener( final CircleActivity activity )
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick( View v )
    {
        MobclickAgent.onEvent(activity, "menu_click_setting");
        activity.popupMenu.dismiss();
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }
}
