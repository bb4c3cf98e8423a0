/*
 * Handles the server reply to a password change request. The reply is parsed with the same request
 * object that sent it. On success a toast is shown and ModifyActivity is closed. Otherwise the
 * server's error text is shown and the activity stays open.
 */
package so.contacts.hub.ui.more;

import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.ChargePasswdRequest;
import so.contacts.hub.http.bean.ChargePasswdResponse;

/**
 * 修改手机申请密码回调
 *
 */
class ChargePasswdCallback implements Config.CallBack {
	
	final ModifyActivity activity;
	
	private final ChargePasswdRequest request;
	
	ChargePasswdCallback(ModifyActivity activity, ChargePasswdRequest request) {
		this.activity = activity;
		this.request = request;
	}
	
	@Override
	public void onFail(String errorMsg) {
		Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();;
	}

	@Override
	public void onFinish(Object result) {
	}

	@Override
	public void onSuccess(String result) {
		ChargePasswdResponse response = request.getObject(result);
		if (response.isSuccess()) {
			Toast.makeText(activity, R.string.password_succeed, Toast.LENGTH_LONG).show();
			activity.finish();
		} else {
			// A parsed reply that reports failure goes through the same toast path as a transport
			// failure.
			onFail(response.error_remark);
		}
	}
}
