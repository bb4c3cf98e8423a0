/*
 * When the popup window it is registered on is dismissed, dismisses the held QuickAction as well,
 * so both close together.
 */
package so.contacts.hub.ui.circle;

import android.widget.PopupWindow.OnDismissListener;

import so.contacts.hub.widget.QuickAction;

class QuickActionDismissListener implements OnDismissListener {
    private final QuickAction quickAction;
    final CircleActivity activity;

    QuickActionDismissListener(CircleActivity activity, QuickAction quickAction) {
        this.activity = activity;
        this.quickAction = quickAction;
    }

    @Override
    public void onDismiss() {
        quickAction.dismiss();
    }
}
