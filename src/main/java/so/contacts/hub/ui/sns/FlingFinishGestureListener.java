/*
 * Gesture listener that closes the detail screen on a mostly horizontal swipe to the right.
 */
package so.contacts.hub.ui.sns;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingFinishGestureListener extends GestureDetector.SimpleOnGestureListener {
	final WeiboDetailActivity activity;

    FlingFinishGestureListener(WeiboDetailActivity activity) {
    	super();

    	this.activity = activity;
    }

	@Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float f, float f1)
    {
        // Either event can be null, and then the fling is not consumed.
        if(e1 == null || e2 == null) {
        	return false;
        } else if(e1.getX() - e2.getX() < -120F && Math.abs(e1.getY() - e2.getY()) < 60F) {
        	Log.d("GestureDetector", (new StringBuilder("WeiboDetailActivity onFling e1.getX():")).append(e1.getX()).append(",e1.getRawX():").append(e1.getRawX()).append(",e2.getX():").append(e2.getX()).append(",e2.getRawX():").append(e2.getRawX()).append(",e1.getY():").append(e1.getY()).append(",e1.getRawY():").append(e1.getRawY()).append(",e2.getY():").append(e2.getY()).append(",e2.getRawY():").append(e2.getRawY()).toString());
        	activity.finish();
        	return true;
        }
        return false;
    }
}
