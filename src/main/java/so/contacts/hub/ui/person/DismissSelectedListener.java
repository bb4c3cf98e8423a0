/*
 * When the quick-action popup closes, clears the selected state that QuickActionClickListener set
 * on its icon when the popup opened.
 */
package so.contacts.hub.ui.person;

import android.widget.ImageView;
import android.widget.PopupWindow;

class DismissSelectedListener implements PopupWindow.OnDismissListener
{
    final PersonCardActivity  activity;
    private final ImageView           icon;

    DismissSelectedListener(PersonCardActivity activity, ImageView icon)
    {
        this.activity = activity;
        this.icon = icon;
    }

    @Override
    public void onDismiss()
    {
        icon.setSelected(false);
    }
}
