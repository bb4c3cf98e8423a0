/*
 * Closes the detail activity on a left-to-right fling that moves more than 120 pixels right and
 * under 120 pixels vertically.
 */
package so.contacts.hub.ui.sns;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
	final RenrenDetailActivity activity;

	FlingGestureListener(RenrenDetailActivity a) {
		this.activity = a;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		// For example, a fling from x 10 to x 200 gives -190, which is below -120, so it counts.
		boolean leftToRight = (e1.getX() - e2.getX()) < -120;// 从左向右滑动（左进右出）
		boolean onSameLine = Math.abs(e1.getY() - e2.getY()) < 120;
		if (leftToRight && onSameLine) {
			activity.finish();
			return true;
		}
		return false;
	}
}
