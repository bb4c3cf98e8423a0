/*
 * Closes the quick-action popup, then starts member invitation on the circle screen, passing an
 * empty string and 0.
 */
package so.contacts.hub.ui.circle;

import android.view.View;
import android.view.View.OnClickListener;

import so.contacts.hub.widget.QuickAction;

class CreateCircleClickListener implements OnClickListener {
    private final QuickAction quickAction;
    final CircleActivity activity;

    CreateCircleClickListener(CircleActivity activity, QuickAction quickAction) {
        this.activity = activity;
        this.quickAction = quickAction;
    }

    @Override
    public void onClick(View v) {
        quickAction.dismiss();
        activity.inviteMembers("",0);
    }
}
