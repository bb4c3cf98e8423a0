/*
 * Implements the SDK listener b. Both methods with no arguments do nothing. The (int, String)
 * overload shows the message in a toast. The (String, c) overload passes the joined result to
 * onSnsAuthResult with code 2, the same code TencentLoginCallback uses.
 */
package so.contacts.hub.ui.more;

import android.widget.Toast;

class TencentAuthListener implements com.tencent.weibo.sdk.android.component.sso.b {

	final AccountSettingActivity activity;

	TencentAuthListener(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
	}

	@Override
	public void b() {
	}
	
	@Override
	public void a(int errCode, String errMsg) {
		// The duration passed is the number 1000, not a Toast LENGTH constant.
		Toast.makeText(activity, errMsg, 1000).show();
	}

	@Override
	public void a(String uid, com.tencent.weibo.sdk.android.component.sso.c outh) {
		// 用 & 拼接授权结果
		String result = uid + "&" + outh.a + "&" + outh.c + "&" + outh.d;
		// The joined result holds four parts: the uid followed by three fields of outh.
		activity.onSnsAuthResult(2, result);
	}
}
