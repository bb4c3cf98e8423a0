/*
 * Removes the anchor's selected state when the circle popup menu closes, undoing what
 * CirclePopupClickListener set on opening.
 */
package so.contacts.hub.ui.circle;

import android.widget.PopupWindow.OnDismissListener;

class PopupDismissListener implements OnDismissListener {
    final CircleActivity activity;
    
    PopupDismissListener(CircleActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss() {
        activity.moreAnchor.setSelected(false);
    }
    
}
