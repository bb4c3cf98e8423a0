/*
 * Handles a tap in the photo options dialog: position 0 takes a photo, 1 picks one, and 2 clears
 * the current photo when one is set, also removing the cached image keyed by contact id. The photo
 * item is marked updated before any choice, and the dialog always closes.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.obvezo.core.image.task.StorageUtils;

class PhotoOptionClickListener implements AdapterView.OnItemClickListener {

    final EditContactsActivity activity;

    PhotoOptionClickListener(EditContactsActivity editcontactsactivity) {
        activity = editcontactsactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {

        String s;
        // Prefix of the cache key; with a contact id of 42, the removed key is contactId42.
        s = "contactId" ;
        if (activity.contactInfo != null)
            activity.contactInfo.getPhotoItem().setUpdate(true);

        if (i == 0)
            activity.takePhoto();
        else if (i == 1)
            activity.pickPhoto();
        else if (i == 2 && activity.photoView.hasSetPhoto()) {
            if (activity.contactInfo != null)
                activity.contactInfo.getPhotoItem().setPhoto(null);
            activity.photoView.removeBitmap("");
            StorageUtils storageutils = activity.cacheManager.getStorageUtils();
            // Cache removal is skipped when there is no storage, no contact, no id, or an id of
            // "0".
            if (storageutils != null && activity.contactInfo != null && activity.contactInfo.getId() != null
                    && !activity.contactInfo.getId().equals("0")) {
                StringBuilder stringbuilder = new StringBuilder(s);
                s = stringbuilder.append(activity.contactInfo.getId()).toString();
                storageutils.remove(s);
            }
        }
        activity.dialog.dismiss();
    }
}
