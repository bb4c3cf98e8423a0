/*
 * Menu click handler that records an analytics event, closes the quick-action popup and opens the
 * settings screen. No result is requested, so the list activity gets no callback when it closes.
 */
package so.contacts.hub.ui.contacts;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.ui.more.SettingActivity;
import so.contacts.hub.widget.QuickAction;

class SettingClickListener implements View.OnClickListener {
    final ContactsListActivity activity;

    private final QuickAction  quickAction;

    SettingClickListener(ContactsListActivity activity, QuickAction quickAction) {
        this.activity = activity;
        this.quickAction = quickAction;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "menu_click_setting");
        quickAction.dismiss();
        Intent visitIntent = new Intent(activity, SettingActivity.class);
        activity.startActivity(visitIntent);
    }
}
