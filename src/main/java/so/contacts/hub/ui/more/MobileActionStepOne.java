/*
 * Starts mobile activation with the activity's mobile and the token from the handler.
 * MobileActionStepOneDone is told when it ends.
 */
package so.contacts.hub.ui.more;

import com.obvezo.core.StatusListener;

import so.contacts.hub.circle.AccountMergeHelper;

/**
 * 第一步，激活手机账号
 * 
 *
 */
class MobileActionStepOne implements StatusListener {

	private final String token;

	final MobileActionHandler handler;

	MobileActionStepOne(MobileActionHandler handler, String token) {
		this.handler = handler;
		this.token = token;
	}

	@Override
	public void onStart() {
		// The helper receives the handler's activity as its context.
		AccountMergeHelper.activeMobile(
				handler.activity,
				handler.activity.mobile,
				token,
				new MobileActionStepOneDone(this));

	}

	@Override
	public void onEnd() {

	}

}
