/*
 * Reloads the room photos from id 0 whenever the observed content changes, with callbacks on the
 * handler given to the constructor.
 */
package so.contacts.hub.ui.circle;

import android.database.ContentObserver;
import android.os.Handler;

class RoomPhotoObserver extends ContentObserver {
    final RoomPhotoActivity activity;
    
    public RoomPhotoObserver(RoomPhotoActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.loadPicsFrom(0);
    }
    
}
