/*
 * Removes its view from the WindowManager when clicked. WindowOverlay sets it on the overlay
 * itself, so a tap anywhere on the overlay dismisses it. removeView throws for a view that is not
 * attached; that is logged and ignored.
 */
package so.contacts.hub.helper;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

class RemoveOverlayClickListener implements OnClickListener {
	
	private final WindowManager windowManager;
	private final View view;
	
	RemoveOverlayClickListener(WindowManager windowManager, View view){
		this.windowManager = windowManager;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		try{
			windowManager.removeView(view);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
