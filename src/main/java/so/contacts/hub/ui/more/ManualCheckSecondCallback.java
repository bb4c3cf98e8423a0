/*
 * When started, merges the user by the activity's mobile number, using the captured token and the
 * binding returned by AccountMergeHelper.findSelectedBinding, with null as the last argument.
 */
package so.contacts.hub.ui.more;

import com.obvezo.core.StatusListener;

import so.contacts.hub.circle.AccountMergeHelper;

class ManualCheckSecondCallback implements StatusListener {

	private final String token;
	final ManualCheckHandler handler;

	ManualCheckSecondCallback(ManualCheckHandler handler, String token) {
		this.handler = handler;
		this.token = token;
		
	}

	@Override
	public void onStart() {
		AccountMergeHelper.mergeUserByMobile(handler.manualCheckActivity, handler.manualCheckActivity.mobile, token, AccountMergeHelper.findSelectedBinding(), null);
	}

	@Override
	public void onEnd() {

	}
}
