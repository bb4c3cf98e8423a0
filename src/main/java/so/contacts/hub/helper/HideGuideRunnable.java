/*
 * Posts an empty message to GuideManager's handler, so the guide hides 400 ms later.
 */
package so.contacts.hub.helper;

class HideGuideRunnable implements Runnable {
	
	@Override
	public void run() {
		GuideManager.handler.sendEmptyMessageDelayed(0, 400);
	}
}
