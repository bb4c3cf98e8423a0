/*
 * Starts merging the third-party login into the mobile account. It uses the activity's mobile, the
 * token and the selected binding. MobileActionStepTwoDone receives the result.
 */
package so.contacts.hub.ui.more;

import com.obvezo.core.StatusListener;

import so.contacts.hub.circle.AccountMergeHelper;

/**
 * 将第三方登录合并进手机账号
 *
 */
class MobileActionStepTwo implements StatusListener {

	private final String token;

	final MobileActionHandler handler;
	
	MobileActionStepTwo(MobileActionHandler handler, String token) {
		this.handler = handler;
		this.token = token;
	}
	
	@Override
	public void onStart() {
		// This call is the same merge that MergeVerifyListener makes, but it reports to the
		// step-two chain.
		AccountMergeHelper.mergeUserByMobile(
				handler.activity,
				handler.activity.mobile,
				token,
				AccountMergeHelper.findSelectedBinding(),
				new MobileActionStepTwoDone(this));
	}

	@Override
	public void onEnd() {

	}
}
