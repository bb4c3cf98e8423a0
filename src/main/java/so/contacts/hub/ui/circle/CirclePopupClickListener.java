/*
 * Opens the circle screen's popup menu and highlights its anchor; a tap while the menu is already
 * showing does nothing, and PopupDismissListener clears the highlight.
 */
package so.contacts.hub.ui.circle;

import android.view.View;
import android.view.View.OnClickListener;

class CirclePopupClickListener implements OnClickListener {
    final CircleActivity activity;

    CirclePopupClickListener(CircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.popupMenu.isShowing()) {
            activity.moreAnchor.setSelected(true);
            activity.popupMenu.show();
        }
    }
}
