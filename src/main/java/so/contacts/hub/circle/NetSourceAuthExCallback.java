/*
 * Handles the extended authorization reply. A rejected response goes to the caller's onFail with
 * the server's error remark. A successful one hands its status, merge target and token to
 * AccountMergeHelper.handleMergeResult. onFail and onFinish are forwarded unchanged.
 */
package so.contacts.hub.circle;

import android.app.Activity;

import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.NetSourceAuthExRequest;
import so.contacts.hub.http.bean.NetSourceAuthExResponse;

class NetSourceAuthExCallback implements CallBack {
	private final NetSourceAuthExRequest request;
	private final int snsType;
	private final Activity activity;
	private final boolean isRetry;
	private final CallBack callback;
	
	NetSourceAuthExCallback(NetSourceAuthExRequest request, int snsType, Activity activity, boolean isRetry, CallBack callback){
		this.request = request;
		this.snsType = snsType;
		this.activity = activity;
		this.isRetry = isRetry;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String jsonData) {
		
		NetSourceAuthExResponse response = request
				.getObject(jsonData);
		if (!response.isSuccess()) {
			onFail(response.error_remark);
			return;
		} else {
			// isRetry only matters on status 0, where handleMergeResult passes it on to
			// queryMeInfo.
			AccountMergeHelper.handleMergeResult(response.status, response.m_target_user, response.token, snsType, activity, isRetry, callback);
		}
		
	}
	@Override
	public void onFail(String msg) {
		callback.onFail(msg);
	}

	@Override
	public void onFinish(Object result) {
		callback.onFinish(result);
	}

}
