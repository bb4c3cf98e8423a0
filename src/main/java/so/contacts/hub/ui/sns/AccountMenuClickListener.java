/*
 * Handles a tap on the account item of the activity's quick-action popup: it logs an analytics
 * event, passes the tapped view to the popup, closes the popup and opens the account settings
 * screen.
 */
package so.contacts.hub.ui.sns;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.ui.more.AccountSettingActivity;
import so.contacts.hub.widget.QuickAction;

class AccountMenuClickListener implements View.OnClickListener {
    private final QuickAction quickAction;

    AccountMenuClickListener(SnsInfoActivity activity, QuickAction quickAction) {
        this.activity = activity;
        this.quickAction = quickAction;
    }

    final SnsInfoActivity activity;

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "menu_click_account");
        quickAction.onItemSelected(v);
        quickAction.dismiss();
        // The intent names its target class directly, so no intent filter is involved in finding
        // the screen.
        Intent intent = new Intent(activity, AccountSettingActivity.class);
        activity.startActivity(intent);
    }

}
