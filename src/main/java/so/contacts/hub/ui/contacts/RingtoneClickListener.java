/*
 * Click handler for the ringtone button: it records the current choice in ringtoneUri, opens the
 * ringtone picker, and marks the ring item as updated.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;
import so.contacts.hub.R;

class RingtoneClickListener implements View.OnClickListener {
    final EditContactsActivity activity;

    RingtoneClickListener(EditContactsActivity editcontactsactivity) {
        activity = editcontactsactivity;
    }

    public void onClick(View view) {
        // The default-ringtone label means there is no custom uri; otherwise the uri is read from
        // the button's content description.
        if (activity.getString(R.string.default_ringtone).equals(activity.ringtoneButton.getText()))
            activity.ringtoneUri = null;
        else
            activity.ringtoneUri = activity.ringtoneButton.getContentDescription().toString();
        activity.pickRingtone();
        if (activity.contactInfo != null) {
            activity.contactInfo.getRingItem().setUpdate(true);
        }
    }
}
