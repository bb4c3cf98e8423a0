/*
 * Turns a fling on the dialer into a dialpad animation call on DialerActivity.
 */
package so.contacts.hub.ui.dialer;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DialerGestureListener extends GestureDetector.SimpleOnGestureListener {
    
    final DialerActivity activity;
    
    DialerGestureListener(DialerActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2 != null) {
            if (activity.dialpadView.isShown()) {
                // The fling must move down at least twice dimensionPx and sideways less than
                // dimensionPx. With dimensionPx 40, 90 down and 30 across qualifies.
                if (e2.getY() - e1.getY() >= activity.dimensionPx * 2
                        && Math.abs(e2.getX() - e1.getX()) < activity.dimensionPx) {
                    activity.showDialpadAnimated();
                }
            } else {
                // With the dialpad hidden, any fling calls hideDialpadAnimated, whatever its
                // direction.
                activity.hideDialpadAnimated();
            }
        }
        return false;
    }
}
