/*
 * Callback for the Tencent login that SnsLoginRunnable starts. On success it passes the result to
 * onSnsAuthResult with code 2. On failure it toasts the error.
 */
package so.contacts.hub.ui.more;

import android.widget.Toast;

import so.contacts.hub.core.Config;

class TencentLoginCallback implements Config.CallBack {

	final SnsLoginRunnable parent;

	TencentLoginCallback(SnsLoginRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onFail(String errorMsg) {
		// The toast runs on the SnsLoginRunnable thread, which has a prepared Looper.
		Toast.makeText(parent.activity, errorMsg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFinish(Object result) {
	}

	@Override
	public void onSuccess(String result) {
		parent.activity.onSnsAuthResult(2, result);
	}
}
