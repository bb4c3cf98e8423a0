/*
 * Main-thread handler for RoomFileActivity. Message 10 clears the loading flag and refreshes the
 * circle view. Message 1 carries an ImageView whose tag is a positive position; the handler looks
 * up that position's bitmap in BitmapCache, rounds its corners and shows it. The view is then
 * removed from the activity's imageViews collection.
 */
package so.contacts.hub.ui.circle;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

import com.obvezo.core.cache.BitmapCache;

import so.contacts.hub.helper.ContactsUtils;

class RoomFileHandler extends Handler{
	final RoomFileActivity activity;
	
	
	RoomFileHandler(RoomFileActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 10:
        	activity.isLoading = false;
        	activity.refreshCircle();
            break;

        case 1:
            ImageView imageView = (ImageView) msg.obj;
            if (imageView == null) {
                break;
            }

            Integer position = (Integer) imageView.getTag();
            // Views with no tag, or with a position of 0 or less, are ignored.
            if (position == null || position <= 0) {
                break;
            }
            
            @SuppressWarnings("unchecked")
            SoftReference<Bitmap> reference = BitmapCache.getInstance().get(position);
            if (reference != null) {
                Bitmap orginalbitmap = reference.get();
                // A cleared soft reference leaves a stale entry, so it is removed and the view
                // keeps its current image.
                if (orginalbitmap == null) {
                    BitmapCache.getInstance().remove(position);
                    break;
                }

                // A new rounded copy with corner radius 6 is made on every message.
                final Bitmap bitmap = ContactsUtils.toRoundedBitmap(orginalbitmap,6.0F);
                imageView.setImageBitmap(bitmap);
                
                // Sets the image and removes the view under the view's lock, so other code locking
                // the same view sees both steps together.
                synchronized (imageView) {
                    imageView.setImageBitmap(bitmap);
                    activity.imageViews.remove(imageView);
                }
                
            }
            break;

        default:
        	break;
        }
    }
}
