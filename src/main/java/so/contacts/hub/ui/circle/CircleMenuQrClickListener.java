/*
 * Closes the quick-action popup and then shows the group-creation dialog from GroupManager over
 * the circle screen.
 */
package so.contacts.hub.ui.circle;

import android.view.View;
import android.view.View.OnClickListener;

import so.contacts.hub.helper.GroupManager;
import so.contacts.hub.widget.QuickAction;

class CircleMenuQrClickListener implements OnClickListener {
    private final QuickAction quickAction;
    final CircleActivity activity;

    CircleMenuQrClickListener(CircleActivity activity, QuickAction quickAction) {
        this.activity = activity;
        this.quickAction = quickAction;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed first so it does not remain above the dialog.
        quickAction.dismiss();
        GroupManager.showCreateGroupDialog(activity);
    }
}
