/*
 * When the popup is dismissed, also dismisses the group activity's quickAction so the two close
 * together.
 */
package so.contacts.hub.ui.contacts;

import android.widget.PopupWindow;

class PopupDismissListener2 implements PopupWindow.OnDismissListener {

    final GroupDetailActivity activity;

    PopupDismissListener2(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.quickAction.dismiss();

    }
}
