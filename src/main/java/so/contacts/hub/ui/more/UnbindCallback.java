/*
 * Handles the reply to a request to unbind one platform. onSuccess parses the body with the same
 * request object that was sent. A successful reply calls onSnsUnbound on AccountSettingActivity
 * and then sends the UNBIND_SUCCESS broadcast. Any other reply goes to onFail, which shows the
 * message as a long toast.
 */
package so.contacts.hub.ui.more;

import android.content.Intent;
import android.widget.Toast;

import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.http.bean.UnBindingSnsExRequest;
import so.contacts.hub.http.bean.UnBindingSnsExResponse;

/**
 * 解绑社交帐号回调: on success the binding is dropped here too and the other screens hear of it
 * through UNBIND_SUCCESS.
 */
class UnbindCallback implements Config.CallBack {

	final AccountSettingActivity activity;

	private final UnBindingSnsExRequest request;

	private final int platform;

	UnbindCallback(AccountSettingActivity activity, UnBindingSnsExRequest request, int platform) {
		this.activity = activity;
		this.request = request;
		this.platform = platform;
	}

	@Override
	public void onFail(String errorMsg) {
		Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Does nothing; all the work happens in onSuccess or onFail.
	 */
	@Override
	public void onFinish(Object result) {
	}

	@Override
	public void onSuccess(String result) {
		UnBindingSnsExResponse response = request.getObject(result);
		// A reply the server rejects reuses onFail, so its error_remark is shown the same way as a
		// transport error.
		if (response.isSuccess()) {
			activity.onSnsUnbound(platform);
			activity.sendBroadcast(new Intent(ConstantsParameter.UNBIND_SUCCESS));
		} else {
			onFail(response.error_remark);
		}
	}
}
