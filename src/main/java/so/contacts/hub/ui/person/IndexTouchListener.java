/*
 * Shows the centre letter label while a finger is on the index bar and hides it on release or
 * cancel.
 */
package so.contacts.hub.ui.person;

import android.view.MotionEvent;
import android.view.View;

import so.contacts.hub.R;

class IndexTouchListener implements View.OnTouchListener {

	final ConnectFriendsActivity activity;
	
	IndexTouchListener(ConnectFriendsActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				activity.findViewById(R.id.alert_key).setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				activity.findViewById(R.id.alert_key).setVisibility(View.GONE);
				break;
				
			default: break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
	
}
