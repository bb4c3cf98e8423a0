/*
 * Toggles the starred state of the card's contact from the quick-action menu. The change goes
 * through ContactsUtils first. Only when that call succeeds are the in-memory flag, the menu label
 * and the call button's visibility updated; on failure a toast is shown and nothing else changes.
 */
package so.contacts.hub.ui.person;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.widget.QuickAction;

class StarItemListener implements View.OnClickListener
{
    final PersonCardActivity  activity;
    private final QuickAction         action;
    private final TextView            label;

    StarItemListener(PersonCardActivity activity, QuickAction action, TextView label)
    {
        this.activity = activity;
        this.action = action;
        this.label = label;
    }

    @Override
    public void onClick(View v)
    {
        // Recorded before the contact check, so with no contact the tap only records the selection
        // and closes the menu.
        action.onItemSelected(v);
        if (activity.contact != null)
        {
            if (!activity.contact.isStarred())
            {
                if (!ContactsUtils.starContact(activity, activity.contact.getRaw_contact_id()))
                {
                    Toast.makeText(activity, R.string.unstar_fail, Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The label now offers the opposite action, and the call button follows the
                    // starred state: shown when starred, hidden when not.
                    activity.contact.setStarred(true);
                    label.setText(R.string.unstar);
                    activity.cardFragment.setCallButtonVisible(true);
                }
            }
            else
            {
                if (!ContactsUtils.unstarContact(activity, activity.contact.getRaw_contact_id()))
                {
                    Toast.makeText(activity, R.string.star_fail, Toast.LENGTH_LONG).show();
                }
                else
                {
                    activity.contact.setStarred(false);
                    label.setText(R.string.star);
                    activity.cardFragment.setCallButtonVisible(false);
                }
            }

        }
        // The menu is closed on every path, after any label change.
        action.dismiss();
    }
}
