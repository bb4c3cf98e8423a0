/*
 * Handles message code 1 by showing the quick connect guide overlay once, keyed by
 * guide_quick_connect, and only while the activity is not finishing, so no overlay is attached to
 * a closing screen.
 */
package so.contacts.hub.ui.more;

import android.os.Handler;
import android.os.Message;

import so.contacts.hub.R;
import so.contacts.hub.helper.WindowOverlay;

class ConnectHandler extends Handler {

	final ContactsSNSConnectActivity connectActivity;
	
	ConnectHandler(ContactsSNSConnectActivity activity) {
		this.connectActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (connectActivity != null && !connectActivity.isFinishing()) {
				WindowOverlay.showOverlayOnce(connectActivity, "guide_quick_connect", R.layout.overlay_quick_connect);
			}
			break;
		}
	}

}
