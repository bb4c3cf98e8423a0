/*
 * Menu click handler that records an analytics event, closes the quick-action popup and opens
 * SelectContactsShow for a result. Request code 2 comes back to the list activity's
 * onActivityResult.
 */
package so.contacts.hub.ui.contacts;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.widget.QuickAction;

class OpenContactsClickListener implements View.OnClickListener {
    final ContactsListActivity activity;

    private final QuickAction  quickAction;

    OpenContactsClickListener(ContactsListActivity activity, QuickAction quickAction) {
        this.activity = activity;
        this.quickAction = quickAction;
    }

    @Override
    public void onClick(View v) {

        MobclickAgent.onEvent(activity, "menu_click_need_show_contacts");
        quickAction.dismiss();
        Intent intent = new Intent(activity, SelectContactsShow.class);
        activity.startActivityForResult(intent, 2);
    }
}
