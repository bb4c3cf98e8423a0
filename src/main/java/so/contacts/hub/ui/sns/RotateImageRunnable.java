/*
 * Rotates the post screen's bitmap by imageType degrees, replaces the activity's image with the
 * rotated copy, shows it in the preview and recycles the old bitmap.
 */
package so.contacts.hub.ui.sns;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

class RotateImageRunnable implements Runnable {
	final PostStatusActivity activity;

    RotateImageRunnable(PostStatusActivity postStatusActivity) {
    	super();

    	this.activity = postStatusActivity;
    }

	@Override
    public void run()
    {
        try {
            Bitmap bitmap = activity.image;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(activity.imageType);
            Log.d("PostStatusActivity", (new StringBuilder("rotateAt : ")).append(activity.imageType).toString());
            // A new bitmap is created: a -90 turn makes a 400 by 300 image 300 by 400.
            activity.image = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            activity.previewView.setImageBitmap(activity.image);
            // The old bitmap is recycled only after the preview has switched to the new one.
            if(bitmap != null)
                bitmap.recycle();
            System.gc();
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
