/*
 * Menu click handler that records an analytics event, reports the clicked view to the quick-action
 * popup and closes it. It then opens PersonCardActivity for the activity's selfContact with a
 * forward extra of 1.
 */
package so.contacts.hub.ui.contacts;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.person.PersonCardActivity;
import so.contacts.hub.widget.QuickAction;

class PersonCardClickListener implements View.OnClickListener {
    final ContactsListActivity activity;

    private final QuickAction  quickAction;

    PersonCardClickListener(ContactsListActivity activity, QuickAction quickAction) {
        this.activity = activity;
        this.quickAction = quickAction;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "menu_click_card");
        // The click is reported before dismissing, so the popup registers the selection while it
        // is still showing.
        quickAction.onItemSelected(v);
        quickAction.dismiss();

        // With no selfContact, the popup still closes but no card opens.
        if (activity.selfContact != null) {
            Intent intent = new Intent(activity, PersonCardActivity.class);
            intent.putExtra(ConstantsParameter.CONTACTS, activity.selfContact);
            intent.putExtra("forward", 1);
            activity.startActivity(intent);
        }
    }
}
