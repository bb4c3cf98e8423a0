/*
 * When a popup on the contacts list closes, its anchor ImageView is set back to unselected.
 */
package so.contacts.hub.ui.contacts;

import android.widget.ImageView;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final ContactsListActivity activity;
    private final ImageView anchor;
    
    PopupDismissListener(final ContactsListActivity activity, final ImageView anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }
    
    @Override
    public void onDismiss() {
        anchor.setSelected(false);
    }
}
