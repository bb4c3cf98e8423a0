/*
 * Background task that loads one contact photo for a chat row. It stores the photo in the shared
 * BitmapCache under the item's data1 and asks the activity's uiHandler to redraw the given
 * ImageView. It stops early when the activity is finishing or the thread has been interrupted.
 */
package so.contacts.hub.ui.circle;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

import com.obvezo.core.cache.BitmapCache;

import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.helper.ContactsUtils;

class RoomChatAvatarLoader implements Runnable {
	
	final RoomChatActivity activity;
	
    ImageView imageView;
    ObjectItem item;
    
    public RoomChatAvatarLoader(RoomChatActivity activity,ObjectItem item, ImageView imageView) {
        this.activity = activity;
    	this.imageView = imageView;
        this.item = item;
    }

    @Override
    public void run() {
        // Checked before the costly load; Thread.interrupted() also clears the flag as it reads
        // it.
        if (activity.isFinishing() || Thread.interrupted()) {
            return;
        }

        Bitmap bitmap = null;
        try {
            // Only items whose data2 is "1" are loaded; any other value leaves bitmap null, so no
            // message is sent.
            if (item.getData2().equals("1")) {
                bitmap = ContactsUtils.loadContactPhoto(activity,item.getData1());
            } 
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the oldest cache entry is evicted and this load is dropped.
            BitmapCache.getInstance().evictOldest();
            e.printStackTrace();
        }

        if (bitmap != null) {
            // The soft reference lets the cached bitmap be reclaimed under memory pressure.
            BitmapCache.getInstance().put(item.getData1(), new SoftReference<Bitmap>(bitmap));
            if (Thread.interrupted()) {
                return;
            }

            // Message code 1 with the ImageView as obj tells the handler which view to refresh.
            Message message = new Message();
            message.what = 1;
            message.obj = imageView;
            activity.uiHandler.sendMessage(message);
        }
    }

}
