/*
 * Holds the card activity. On each broadcast it reads the activity's circleMember and rewrites the
 * full_name view with ContactsUtils.getDisplayNameByPhone for the member's first mobile.
 */
package so.contacts.hub.ui.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import so.contacts.hub.R;
import so.contacts.hub.helper.ContactsUtils;

/**
 * Registered by circle member cards for the "contacts loaded" broadcast. Once the contacts are
 * read again, a member without a user name is shown under the name stored for the member's first
 * mobile, or the masked number when it is not stored.
 */
class PersonCardActivity$ContactDataChangeReceiver extends BroadcastReceiver
{
    final PersonCardActivity activity;

    PersonCardActivity$ContactDataChangeReceiver(PersonCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Nothing changes when the card is closing, when it shows no circle member, or when the
        // member has a user name of its own, since that name is shown instead.
        if (activity.isFinishing() || activity.circleMember == null
                || !TextUtils.isEmpty(activity.circleMember.user_name))
        {
            return;
        }
        // A member without any mobile has no number to look up, so its name view keeps what it
        // already shows.
        if (activity.circleMember.mobiles != null && activity.circleMember.mobiles.size() > 0)
        {
            String phone = activity.circleMember.mobiles.get(0);
            TextView nameView = (TextView) activity.findViewById(R.id.full_name);
            nameView.setText(ContactsUtils.getDisplayNameByPhone(activity, phone));
        }
    }
}
