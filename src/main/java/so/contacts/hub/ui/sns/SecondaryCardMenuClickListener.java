/*
 * Handles a card item of the popup without an analytics event: it closes the popup and, if the
 * activity has its own contact, opens the person card screen for it.
 */
package so.contacts.hub.ui.sns;

import android.content.Intent;
import android.view.View;

import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.person.PersonCardActivity;
import so.contacts.hub.widget.QuickAction;

class SecondaryCardMenuClickListener implements View.OnClickListener {
    private final QuickAction quickAction;

    SecondaryCardMenuClickListener(SnsInfoActivity activity, QuickAction quickAction) {
        this.activity = activity;
        this.quickAction = quickAction;
    }

    final SnsInfoActivity activity;

    @Override
    public void onClick(View v) {
        quickAction.onItemSelected(v);
        quickAction.dismiss();
        if (activity.selfContact != null) {
            Intent intent = new Intent(activity, PersonCardActivity.class);
            intent.putExtra(ConstantsParameter.CONTACTS, activity.selfContact);
            // This forward value of 0 is the only extra that differs from CardMenuClickListener,
            // which sends 1.
            intent.putExtra("forward", 0);
            activity.startActivity(intent);
        }
    }

}
