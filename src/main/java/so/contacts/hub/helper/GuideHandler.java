/*
 * Hides the guide layout on any message it receives, whatever its contents; HideGuideRunnable
 * sends it.
 */
package so.contacts.hub.helper;

import android.os.Handler;
import android.os.Message;

class GuideHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		GuideManager.hideGuideView();
	}
}
