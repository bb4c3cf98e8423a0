/*
 * Clears the selected flag of the arrow ImageView once the popup it listens to is dismissed,
 * resetting the look set by SnsMenuOpenListener or QuickActionToggleListener.
 */
package so.contacts.hub.ui.sns;

import android.widget.ImageView;
import android.widget.PopupWindow;

class ArrowResetDismissListener implements PopupWindow.OnDismissListener {
    private final ImageView arrowView;

    ArrowResetDismissListener(SnsInfoActivity activity, ImageView arrowView) {
        this.activity = activity;
        this.arrowView = arrowView;
    }

    final SnsInfoActivity activity;

    @Override
    public void onDismiss() {
        arrowView.setSelected(false);
    }

}
