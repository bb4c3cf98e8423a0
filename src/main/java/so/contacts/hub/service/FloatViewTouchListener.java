/*
 * Lets the user drag the floating view. Down records the raw touch point. Each move shifts the
 * window by the change since the last point, then saves the new point.
 */
package so.contacts.hub.service;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class FloatViewTouchListener implements View.OnTouchListener {
	final PhoneService service;

	FloatViewTouchListener(PhoneService service) {
		this.service = service;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			service.lastTouchX = (int) event.getRawX();
			service.lastTouchY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: last point (100, 200), now (110, 190). dx is 10 and dy is -10, so x grows
			// by 10 and y shrinks by 10.
			int dx = (int) (event.getRawX()) - service.lastTouchX;
			int dy = (int) (event.getRawY()) - service.lastTouchY;
			WindowManager.LayoutParams params = service.layoutParams;
			params.y += dy;
			params.x += dx;
			if (PhoneService.floatView != null) {
				service.windowManager.updateViewLayout(PhoneService.floatView,
						service.layoutParams);
			}
			service.lastTouchX = (int) event.getRawX();
			service.lastTouchY = (int) event.getRawY();
			break;
		}
		// Returning true for the down event is what keeps the following move events coming to this
		// listener.
		return true;
	}
}
