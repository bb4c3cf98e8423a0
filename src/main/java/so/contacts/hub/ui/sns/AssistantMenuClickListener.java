/*
 * Handles the assistant item of the quick-action popup: it passes the tapped view to the popup,
 * closes the popup and starts the assistant screen, and unlike the account and setting items it
 * logs no analytics event.
 */
package so.contacts.hub.ui.sns;

import android.content.Intent;
import android.view.View;

import so.contacts.hub.ui.more.AssistantActivity;
import so.contacts.hub.widget.QuickAction;

class AssistantMenuClickListener implements View.OnClickListener {
    private final QuickAction quickAction;

    AssistantMenuClickListener(SnsInfoActivity activity, QuickAction quickAction) {
        this.activity = activity;
        this.quickAction = quickAction;
    }

    final SnsInfoActivity activity;

    @Override
    public void onClick(View v) {
        quickAction.onItemSelected(v);
        quickAction.dismiss();
        Intent intent = new Intent(activity, AssistantActivity.class);
        activity.startActivity(intent);
    }

}
