/*
 * Shows the dialer's dialpad whenever the attached view is touched.
 */
package so.contacts.hub.ui.dialer;

import android.view.MotionEvent;
import android.view.View;

class DialerTouchListener implements View.OnTouchListener {
	final DialerActivity activity;
	DialerTouchListener(DialerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.showDialpad();
		// Returning false leaves the event unconsumed, so the view's own handling still runs.
		return false;
	}
	
}
