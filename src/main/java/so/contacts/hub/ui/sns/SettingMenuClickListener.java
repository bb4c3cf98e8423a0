/*
 * Handles the setting item of the quick-action popup: it logs the menu_click_setting analytics
 * event, hands the tapped view to the popup, closes it and starts SettingActivity.
 */
package so.contacts.hub.ui.sns;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.ui.more.SettingActivity;
import so.contacts.hub.widget.QuickAction;

class SettingMenuClickListener implements View.OnClickListener {
    private final QuickAction quickAction;

    SettingMenuClickListener(SnsInfoActivity activity, QuickAction quickAction) {
        this.activity = activity;
        this.quickAction = quickAction;
    }

    final SnsInfoActivity activity;

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "menu_click_setting");
        quickAction.onItemSelected(v);
        quickAction.dismiss();
        // The popup is dismissed first, so it is already closing when the settings screen starts.
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

}
