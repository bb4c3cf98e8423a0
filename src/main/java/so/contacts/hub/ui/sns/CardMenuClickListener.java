/*
 * Handles the card item of the quick-action popup: after logging an analytics event and closing
 * the popup, it opens the person card screen for the activity's own contact.
 */
package so.contacts.hub.ui.sns;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.person.PersonCardActivity;
import so.contacts.hub.widget.QuickAction;

class CardMenuClickListener implements View.OnClickListener {
    private final QuickAction quickAction;

    CardMenuClickListener(SnsInfoActivity activity, QuickAction quickAction) {
        this.activity = activity;
        this.quickAction = quickAction;
    }

    final SnsInfoActivity activity;

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "menu_click_card");
        quickAction.onItemSelected(v);
        quickAction.dismiss();
        // With no selfContact the popup still closes but nothing opens, so the tap ends there.
        if (activity.selfContact != null) {
            Intent intent = new Intent(activity, PersonCardActivity.class);
            intent.putExtra(ConstantsParameter.CONTACTS, activity.selfContact);
            // Sends forward 1, where SecondaryCardMenuClickListener sends 0 to the same screen.
            intent.putExtra("forward", 1);
            activity.startActivity(intent);
        }
    }

}
