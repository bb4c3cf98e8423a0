/*
 * Keeps per-group ringtone choices and drives the system ringtone picker. getRingtone reads a
 * stored string under a key built from the group id, pickRingtone opens the picker for a result,
 * and applyCustomRingtone writes the chosen URI onto a contact bean. Only one shared instance is
 * kept.
 */
package so.contacts.hub.helper;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.prefs.NormalPrefs;

public class RingtoneHelper {

    private Activity activity = null;
    
    private RingtoneHelper(Activity activity) {
        this.activity = activity;
    }
    
    private static RingtoneHelper instance = null;
    
    /**
     * The first Activity passed is kept for the life of the instance. Later calls return the same
     * object and ignore their argument, so getRingtone always reads preferences through that first
     * Activity.
     */
    public static RingtoneHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new RingtoneHelper(activity);
        }
        return instance;
    }
    
    /**
     * For group id 42 the key is "ringtong_group42"; anything reading or writing this preference
     * must build the key the same way.
     */
    public static String groupRingtoneKey(long groupId) {
        return "ringtong_group" + groupId;
    }
    
    public String getRingtone(long groupId) {
        String key = groupRingtoneKey(groupId);
        return NormalPrefs.getInstance(activity).getString(key);
    }
    
    /**
     * The existing URI preselects the given ringtone, or the system default ringtone when none is
     * given; the default entry is shown and silent is hidden. The pick returns to the given
     * activity's onActivityResult with request code 111.
     */
    public void pickRingtone(Activity activity, String defaultRingtone) {
        
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, 
        		(defaultRingtone != null) ? Uri.parse(defaultRingtone) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) );
        
        activity.startActivityForResult(intent, 111);
    }
    
    public void applyCustomRingtone(
            ContactsBean contactVO,
            Uri pickedRingtone) {
        
        if (contactVO != null) {
            // A null or default-ringtone URI clears the custom ringtone so the contact follows the
            // default; a null contact is ignored.
            if (pickedRingtone == null
                    || RingtoneManager.isDefault(pickedRingtone)) {
                contactVO.setCustomRingtone(null);
                return;
            }
            contactVO.setCustomRingtone(pickedRingtone.toString());
        }
    }
}
