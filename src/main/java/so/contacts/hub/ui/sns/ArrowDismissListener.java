/*
 * Runs when a PopupWindow closes and clears the selected state of the arrow ImageView, undoing the
 * setSelected(true) made when such a popup is opened.
 */
package so.contacts.hub.ui.sns;

import android.widget.ImageView;
import android.widget.PopupWindow;

class ArrowDismissListener implements PopupWindow.OnDismissListener {
    private final ImageView arrowView;

    ArrowDismissListener(SnsInfoActivity activity, ImageView arrowView) {
        this.activity = activity;
        this.arrowView = arrowView;
    }

    final SnsInfoActivity activity;

    @Override
    public void onDismiss() {
        arrowView.setSelected(false);
    }

}
