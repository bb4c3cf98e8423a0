/*
 * Callback for a Sina login. On success it passes the result string to onSnsAuthResult with code
 * 1. On failure it toasts the error.
 */
package so.contacts.hub.ui.more;

import android.widget.Toast;

import so.contacts.hub.core.Config;

class SinaLoginCallback implements Config.CallBack {

	final AccountSettingActivity activity;

	SinaLoginCallback(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFail(String errorMsg) {
		Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFinish(Object result) {
	}

	/**
	 * The raw result string goes to the activity unchanged.
	 */
	@Override
	public void onSuccess(String result) {
		activity.onSnsAuthResult(1, result);
	}
}
