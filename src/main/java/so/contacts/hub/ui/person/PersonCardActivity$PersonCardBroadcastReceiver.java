/*
 * Dispatches on the intent's action to one of three card methods, each of which redraws part of
 * the card: setPhoneDefault, refreshContactPages or loadMobileRelationships. Any other action is
 * ignored.
 */
package so.contacts.hub.ui.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Keeps a contact card in step with changes made elsewhere: a new default number, linked or
 * unlinked SNS accounts, and the source label under the name.
 */
class PersonCardActivity$PersonCardBroadcastReceiver extends BroadcastReceiver
{
    final PersonCardActivity activity;

    PersonCardActivity$PersonCardBroadcastReceiver(PersonCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Every broadcast is dropped while the card is closing or has no contact, because all
        // three branches read or change the contact.
        if (activity.isFinishing() || activity.contact == null)
        {
            return;
        }
        String action = intent.getAction();
        // Action strings are compared literally, so a sender must use exactly these strings. When
        // the extras are missing, the values fall back to phone id 0 and false.
        if ("force_refresh_contacts".equals(action))
        {
            // Sent after a phone was made (or no longer is) the default number. The extras carry
            // the phone's data id and its new state.
            activity.setPhoneDefault(intent.getIntExtra("phone_id", 0),
                    intent.getBooleanExtra("is_set_primary", false));
        }
        else if ("force_refresh_relationship".equals(action))
        {
            // Sent after a relationship was added or removed; an added one may bring an avatar.
            String imgUrl = intent.getStringExtra("profile_image_url");
            // An empty or missing URL leaves the current avatar, so an unlink, which sends no URL,
            // never clears it.
            if (!TextUtils.isEmpty(imgUrl))
            {
                // The URL is set on the contact before the pages refresh, so the refresh can show
                // the new avatar.
                activity.contact.setProfile_image_url(imgUrl);
            }
            // Only a stored contact has the detail page that refreshContactPages updates.
            if (activity.contact.getRaw_contact_id() != 0)
            {
                // A contact with raw id 0 still takes the new avatar URL, but no page refresh
                // runs.
                activity.refreshContactPages();
            }
        }
        else if ("refresh_association_title".equals(action))
        {
            // Rebuilds the relationships and the "from" label under the name.
            activity.loadMobileRelationships();
        }
    }
}
