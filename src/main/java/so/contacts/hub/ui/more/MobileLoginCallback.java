/*
 * Handles the reply to a mobile login. A reply counts as success only if it is marked successful
 * and carries a token. Then the inputs are cleared, a welcome progress message is shown, and the
 * token is given to ContactActions.handleLogin. Any other reply is logged as a failure, its error
 * shown, and progress dismissed.
 */
package so.contacts.hub.ui.more;

import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.User;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.http.bean.MobileLoginRequest;
import so.contacts.hub.http.bean.MobileLoginResponse;

/**
 * 手机登录回调
 * 
 */
class MobileLoginCallback implements Config.CallBack {

	final MobileToLoginActivity activity;

	private final MobileLoginRequest request;

	MobileLoginCallback(MobileToLoginActivity activity, MobileLoginRequest request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onFail(String errorMsg) {
		MobclickAgent.onEvent(activity, "log_mobile_login_fail");
		Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
		activity.dismissProgress();
	}

	@Override
	public void onFinish(Object result) {
	}

	@Override
	public void onSuccess(String obj) {
		MobileLoginResponse resp = request.getObject(obj);

		// A successful reply without a token is still treated as a failure.
		if (resp.isSuccess() && !TextUtils.isEmpty(resp.token)) {
			// Both fields are cleared before login continues.
			activity.mobileEdit.getText().clear();
			activity.passwordEdit.getText().clear();

			MobclickAgent.onEvent(activity, "log_mobile_login_success");
			// On success the progress dialog stays up with the welcome text. Only the failure path
			// dismisses it.
			activity.showProgress(R.string.welcome_back);

			// The token is set on the shared User object before handleLogin receives it.
			User user = Config.getUser();
			user.setToken(resp.token);
			ContactActions.handleLogin(activity, user, false);
		} else {
			this.onFail(resp.error_remark);
		}
	}
}
