/*
 * Handles the plain authorization reply. On success it stores the returned session token, clears
 * the expired flag for this network, saves the user and chains into AccountMergeHelper.queryMeInfo
 * with the same caller callback. A rejected reply or a transport failure reaches the caller's
 * onFail, and onFinish is passed straight through.
 */
package so.contacts.hub.circle;

import android.app.Activity;

import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.core.User;
import so.contacts.hub.http.bean.NetSourceAuthRequest;
import so.contacts.hub.http.bean.NetSourceAuthResponse;

class NetSourceAuthCallback implements CallBack{
	private final NetSourceAuthRequest request;
	private final int snsType;
	private final Activity activity;
	private final boolean isRetry;
	private final CallBack callback;
	
	NetSourceAuthCallback(NetSourceAuthRequest request, int snsType, Activity activity, boolean isRetry, CallBack callback){
		this.request = request;
		this.snsType = snsType;
		this.activity = activity;
		this.isRetry = isRetry;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String jsonData) {
		
		NetSourceAuthResponse response = request
				.getObject(jsonData);
		// A reply that cannot be parsed returns silently, so the caller gets no call from this
		// method.
		if(response == null){
			return;
		}
		
		
		if (response.isSuccess()) {
			User user = Config.getUser();
			user.token = response.token;
			
			// The token for this network has just been authorized, so it is not expired.
			user.setSns_token_expired(snsType, false);
			user.save();

			AccountMergeHelper.queryMeInfo(activity, isRetry, callback);
		} else {
			// The caller receives the raw JSON here, not an extracted error remark.
			callback.onFail(jsonData);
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
