/*
 * A confirmed single tap clears the activity's cache and then closes the screen. GestureDetector
 * reports such a tap only once a double tap is ruled out.
 */
package so.contacts.hub.ui.sns;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ImageDetailTapListener extends GestureDetector.SimpleOnGestureListener {
    final ImageDetailWebViewActivity activity;

    ImageDetailTapListener( ImageDetailWebViewActivity activity ) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapConfirmed( MotionEvent e ) {
        activity.clearCache();
        activity.finish();
        return super.onSingleTapConfirmed( e );
    }
}
