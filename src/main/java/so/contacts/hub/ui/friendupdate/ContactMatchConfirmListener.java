/*
 * Click handler of the confirm button. It closes the dialog, switches matching off, reloads the
 * screen through initData and shows a long toast.
 */
package so.contacts.hub.ui.friendupdate;

import android.view.View;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.widget.CommonDialog;

/**
 * OK of MaterialUpdateActivity's "stop matching" dialog: turns contact matching off on the user
 * and through ContactActions (value 2), then shows the opt-in prompt again.
 */
class ContactMatchConfirmListener implements View.OnClickListener
{
    private final CommonDialog dialog;

    final MaterialUpdateActivity activity;

    ContactMatchConfirmListener(MaterialUpdateActivity activity, CommonDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        Config.getUser().enableContactMatch(false);
        // The user's flag and ContactActions are each set by a separate call before the screen is
        // rebuilt by initData.
        ContactActions.setUseContact(2);
        activity.initData();
        Toast.makeText(activity, R.string.message_use_contact_off, Toast.LENGTH_LONG).show();
    }
}
