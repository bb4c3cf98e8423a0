/*
 * Opens the account settings screen from the circle screen's popup menu, first recording an
 * analytics event and closing the menu so it does not stay over the new screen.
 */
package so.contacts.hub.ui.circle;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.ui.more.AccountSettingActivity;

class AccountMenuClickListener implements OnClickListener {
    final CircleActivity activity;
    
    AccountMenuClickListener(CircleActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "menu_click_account");
        activity.popupMenu.dismiss();
        Intent account = new Intent(activity, AccountSettingActivity.class);
        activity.startActivity(account);
    }
}
