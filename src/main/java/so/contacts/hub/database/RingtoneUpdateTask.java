/*
 * Runnable that copies one ringtone onto the raw contacts that GroupManager returns for a raw
 * contact id, calling ContactRingtoneUpdater.updateRingtone for each. ContactRingtoneUpdater
 * starts it on a thread of its own, so the provider writes happen off the caller's thread.
 */
package so.contacts.hub.database;

import android.content.Context;

import java.util.List;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.helper.GroupManager;

class RingtoneUpdateTask implements Runnable {

    private final Context context;

    private final long rawContactId;

    private final String ringtone;

    RingtoneUpdateTask(Context context, long rawContactId, String ringtone) {
        this.context = context;
        this.rawContactId = rawContactId;
        this.ringtone = ringtone;
    }

    @Override
    public void run() {
        List<ContactsBean> contactsBeans = GroupManager.getInstance().getGroupContacts(context,
                rawContactId);
        if (contactsBeans != null) {
            for (ContactsBean contactsBean : contactsBeans) {
                // The first null entry or zero raw contact id ends the loop, so any contacts after
                // it are not updated.
                if (contactsBean != null && contactsBean.getRaw_contact_id() != 0) {
                    ContactRingtoneUpdater.updateRingtone(context, contactsBean.getRaw_contact_id(),
                            ringtone);
                } else {
                    break;
                }
            }
        }
    }

}
