/*
 * Handles the reply to a mobile account request. requestType 1 means activation and 2 means merge.
 * A missing reply sends the user to manual check. A failed reply shows its error text. A
 * successful reply either asks for the SMS code, shows progress, or hands off to
 * AccountMergeHelper.
 */
package so.contacts.hub.ui.more;

import android.content.res.Resources;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.circle.AccountMergeHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.ActiveMobileApplyRequest;
import so.contacts.hub.http.bean.ActiveMobileApplyResponse;

/**
 * 申请手机账号回调
 * 
 */
class MobileApplyCallback implements Config.CallBack {

	final MobileActionActivity activity;

	private final int requestType;

	private final ActiveMobileApplyRequest request;

	private final boolean needVerify;

	MobileApplyCallback(MobileActionActivity activity,
			ActiveMobileApplyRequest request, int requestType, boolean needVerify) {
		this.activity = activity;
		this.request = request;
		this.requestType = requestType;
		this.needVerify = needVerify;
	}

	@Override
	public void onFail(String errorMsg) {
		Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFinish(Object result) {
	}

	@Override
	public void onSuccess(String obj) {
		try {
			ActiveMobileApplyResponse resp = request.getObject(obj);
			// A reply that cannot be parsed gives null here, and then the user verifies by hand
			// instead.
			if (resp == null) {
				activity.openManualCheck(requestType);
			} else {
				// The verification code is stored as the current circle name before the success
				// check, so failed replies also overwrite it.
				activity.app.setCurrentCircleName(resp.verification_code);
				if (resp.isSuccess()) {
					if (requestType == 1) {
						// The code entry prompt is shown only if the server requires verification
						// and the caller allowed it. Otherwise the progress dialog opens straight
						// away.
						if (resp.is_verification == 1 && needVerify) {
							Toast.makeText(activity,
									R.string.keyboard_input_verification_code,
									Toast.LENGTH_LONG).show();
						} else {
							activity.showProgressDialog(requestType);
						}
					} else if (requestType == 2) {
						// For a merge, the progress dialog waits for the helper to succeed through
						// MobileApplyFollowUpCallback.
						AccountMergeHelper.handleMergeResult(resp.status,
								resp.m_target_user, Config.getUser().token, 0,
								activity, false, new MobileApplyFollowUpCallback(this, requestType));
					}
				} else {
					this.onFail(resp.error_remark);
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
}
