/*
 * Menu click handler that opens the assistant screen and then closes the quick-action popup.
 * Unlike the sibling menu handlers, it records no analytics event and asks for no result.
 */
package so.contacts.hub.ui.contacts;

import android.content.Intent;
import android.view.View;

import so.contacts.hub.ui.more.AssistantActivity;
import so.contacts.hub.widget.QuickAction;

class AssistantClickListener implements View.OnClickListener {
    final ContactsListActivity activity;

    private final QuickAction  quickAction;

    AssistantClickListener(ContactsListActivity activity, QuickAction quickAction) {
        this.activity = activity;
        this.quickAction = quickAction;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AssistantActivity.class);
        activity.startActivity(intent);
        quickAction.dismiss();
    }
}
