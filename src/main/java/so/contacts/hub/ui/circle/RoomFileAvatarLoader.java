/*
 * Background task that loads a contact photo by list position for RoomFileActivity. It caches the
 * photo in BitmapCache under that position. It then sends message 1 with the ImageView to the
 * activity's handler.
 */
package so.contacts.hub.ui.circle;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

import com.obvezo.core.cache.BitmapCache;

import so.contacts.hub.helper.ContactsUtils;

class RoomFileAvatarLoader implements Runnable {
	
	final RoomFileActivity activity;
	
    ImageView imageView;
    int position;
    
    public RoomFileAvatarLoader(RoomFileActivity activity,int position, ImageView imageView) {
        this.activity = activity;
    	this.imageView = imageView;
        this.position = position;
    }

    @Override
    public void run() {
        // Thread.interrupted() clears the interrupt flag as it checks it.
        if (activity.isFinishing() || Thread.interrupted()) {
            return;
        }

        Bitmap bitmap = null;
        try {
        	// The position is passed as a string id, e.g. 5 becomes "5".
        	bitmap =  ContactsUtils.loadContactPhoto(activity,position+"");
        } catch (OutOfMemoryError e) {
            BitmapCache.getInstance().evictOldest();
            e.printStackTrace();
        }

        if (bitmap != null) {
            // Keyed by the boxed int position, the same key RoomFileHandler reads from the view's
            // tag.
            BitmapCache.getInstance().put(position, new SoftReference<Bitmap>(bitmap));
            // If interrupted during the load, the bitmap stays cached but no redraw is requested.
            if (Thread.interrupted()) {
                return;
            }

            Message message = new Message();
            message.what = 1;
            message.obj = imageView;
            activity.handler.sendMessage(message);
        }
    }

}
