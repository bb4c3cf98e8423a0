/*
 * When started, asks AccountMergeHelper to verify the activity's mobile number with the token
 * captured at construction; the end callback does nothing.
 */
package so.contacts.hub.ui.more;

import com.obvezo.core.StatusListener;

import so.contacts.hub.circle.AccountMergeHelper;

class ManualCheckFirstCallback implements StatusListener {

	final ManualCheckHandler handler;
	private final String token;

	ManualCheckFirstCallback(ManualCheckHandler handler, String token) {
		this.handler = handler;
		this.token = token;
	}

	@Override
	public void onStart() {
		AccountMergeHelper.verifyMobile(handler.manualCheckActivity, handler.manualCheckActivity.mobile, token);
	}

	@Override
	public void onEnd() {

	}
}
