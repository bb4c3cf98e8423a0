/*
 * Handles the server reply to an agree-merge request. A successful response calls the caller's
 * StatusListener.onStart, and an unsuccessful one is routed to this class's onFail with the
 * server's error remark.
 */
package so.contacts.hub.circle;

import com.obvezo.core.StatusListener;

import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.AgreeMegerUserRequest;
import so.contacts.hub.http.bean.AgreeMegerUserResponse;

class AgreeMergeCallback implements CallBack {
	
	private final AgreeMegerUserRequest request;
	private final StatusListener callback;
	
	AgreeMergeCallback(AgreeMegerUserRequest request,StatusListener callback){
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String jsonData) {
		AgreeMegerUserResponse response = request
				.getObject(jsonData);
		if (!response.isSuccess()) {
			onFail(response.error_remark);
			return;
		} else {
			callback.onStart();
		}
		
	}

	@Override
	public void onFail(String msg) {
	}

	@Override
	public void onFinish(Object result) {
	}

}
