/*
 * When a touch ends or is cancelled, hides the activity's visible picture menu, but only while the
 * input method manager reports it is active.
 */
package so.contacts.hub.ui.sns;

import android.view.MotionEvent;
import android.view.View;

class PostStatusTouchListener implements View.OnTouchListener {

	final PostStatusActivity activity;

	PostStatusTouchListener(PostStatusActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (activity.pictureMenu.getVisibility() == View.VISIBLE)
				if (activity.inputMethodManager.isActive()) {
					activity.pictureMenu.setVisibility(View.GONE);
				}
			break;
		default:
			break;
		}

		// Returning false leaves the event unconsumed, so the touched view still handles it as
		// usual.
		return false;
	}

}
