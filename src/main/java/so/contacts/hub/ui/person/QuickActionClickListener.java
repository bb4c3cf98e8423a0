/*
 * Opens the quick-action popup and marks its icon selected, and a tap while the popup is already
 * showing does nothing; DismissSelectedListener clears the selection when the popup closes.
 */
package so.contacts.hub.ui.person;

import android.view.View;
import android.widget.ImageView;

import so.contacts.hub.widget.QuickAction;

class QuickActionClickListener implements View.OnClickListener
{
    final PersonCardActivity  activity;
    private final QuickAction         action;
    private final ImageView           icon;

    QuickActionClickListener(PersonCardActivity activity, QuickAction action, ImageView icon)
    {
        this.activity = activity;
        this.action = action;
        this.icon = icon;
    }

    @Override
    public void onClick(View v)
    {
        if (!action.isShowing())
        {
            icon.setSelected(true);
            action.show();
        }
    }
}
