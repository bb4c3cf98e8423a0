/*
 * Opens the quick-action popup on a tap and marks the arrow image selected; a tap while the popup
 * is already showing does nothing, and clearing the arrow is left to dismiss code such as
 * ArrowDismissListener.
 */
package so.contacts.hub.ui.sns;

import android.view.View;
import android.widget.ImageView;

import so.contacts.hub.widget.QuickAction;

class QuickActionToggleListener implements View.OnClickListener {
    private final ImageView arrowView;
    private final QuickAction quickAction;

    QuickActionToggleListener(SnsInfoActivity activity, QuickAction quickAction, ImageView arrowView) {
        this.activity = activity;
        this.quickAction = quickAction;
        this.arrowView = arrowView;
    }

    final SnsInfoActivity activity;

    @Override
    public void onClick(View v) {
        if (!quickAction.isShowing()) {
            arrowView.setSelected(true);
            quickAction.show();
        }

    }

}
