/*
 * Handles the result of an SNS authorization for one platform code. The codes are 1, 2 and 3, and
 * each maps to its own pair of analytics events. A failure hides the progress dialog and shows a
 * toast. A success shows a toast and sends message 2 to the activity's handler, and that handler
 * refreshes the account and broadcasts LOGIN_SUCCESS.
 */
package so.contacts.hub.ui.more;

import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.core.Config;

class AuthResultCallback implements Config.CallBack {

	final AccountSettingActivity activity;

	private final int platform;

	AuthResultCallback(AccountSettingActivity activity, int platform) {
		this.activity = activity;
		this.platform = platform;
	}

	@Override
	public void onFail(String errorMsg) {
		activity.dismissProgress();
		// Any other platform code logs no event, but the failure toast is still shown.
		switch (platform) {
		case 1:
			MobclickAgent.onEvent(activity, "log_auth_sina_fail");
			break;
		case 2:
			MobclickAgent.onEvent(activity, "log_auth_tencent_fail");
			break;
		case 3:
			MobclickAgent.onEvent(activity, "log_auth_renren_fail");
			break;
		default:
			break;
		}
		Toast.makeText(activity, "授权失败", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFinish(Object result) {
		// The progress dialog is dismissed only when the result is the string "dealMerge". Any
		// other result leaves it for the handler to close.
		if (result != null && result instanceof String && String.valueOf(result).equals("dealMerge")){
			activity.dismissProgress();
		}
	}

	@Override
	public void onSuccess(String result) {
		switch (platform) {
		case 1:
			MobclickAgent.onEvent(activity, "log_auth_sina_success");
			break;
		case 2:
			MobclickAgent.onEvent(activity, "log_auth_tencent_success");
			break;
		case 3:
			MobclickAgent.onEvent(activity, "log_auth_renren_success");
			break;

		default:
			break;
		}
		Toast.makeText(activity, "授权成功", Toast.LENGTH_LONG).show();
		
		activity.handler.sendEmptyMessage(2);
	}
}
