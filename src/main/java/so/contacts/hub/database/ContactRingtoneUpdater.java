/*
 * Sets or clears a raw contact's custom ringtone through the contacts content provider.
 * updateRingtone does the write on the caller's thread. setRingtoneAsync instead starts a new
 * thread running RingtoneUpdateTask, which applies the same write to each contact that
 * GroupManager returns for the given id.
 */
package so.contacts.hub.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

public class ContactRingtoneUpdater {

    public static void updateRingtone(Context context, long rawContactId, String ringtone) {
        ContentValues values = new ContentValues();

        // The update targets the contact lookup URI built from the raw contact's URI, not the raw
        // contact URI itself.
        Uri rawContactUri = RawContacts.getContactLookupUri(context.getContentResolver(),
                ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId));
        // An empty or null ringtone is stored as null, so the column is cleared instead of holding
        // an empty string.
        if (TextUtils.isEmpty(ringtone)) {
            ringtone = null;
        }
        values.put(RawContacts.CUSTOM_RINGTONE, ringtone);

        context.getContentResolver().update(rawContactUri, values, null, null);

    }

    private static void updateRingtoneAsync(Context context, long rawContactId, String ringtone) {
        new Thread(new RingtoneUpdateTask(context, rawContactId, ringtone)).start();
    }

    /**
     * The int id widens to long for updateRingtone.
     */
    public void setRingtone(Context context, int rawContactId, String ringtone) {
        updateRingtone(context, rawContactId, ringtone);
    }

    public void setRingtoneAsync(Context context, long rawContactId, String ringtone) {
        updateRingtoneAsync(context, rawContactId, ringtone);
    }

}
