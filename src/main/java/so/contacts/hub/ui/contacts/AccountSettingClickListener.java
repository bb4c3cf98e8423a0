/*
 * Menu click handler that records an analytics event, closes the quick-action popup and opens the
 * account settings screen.
 */
package so.contacts.hub.ui.contacts;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.ui.more.AccountSettingActivity;
import so.contacts.hub.widget.QuickAction;

class AccountSettingClickListener implements View.OnClickListener {
    final ContactsListActivity activity;

    private final QuickAction  quickAction;

    AccountSettingClickListener(ContactsListActivity activity, QuickAction quickAction) {
        this.activity = activity;
        this.quickAction = quickAction;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "menu_click_account");
        quickAction.dismiss();
        Intent intent = new Intent(activity, AccountSettingActivity.class);
        // Started for a result, so the list activity's onActivityResult receives request code 4
        // when account settings closes.
        activity.startActivityForResult(intent, 4);
    }
}
