/*
 * Receives the server's reply to a delete-all request. onSuccess logs an analytics event for any
 * reply that reaches it, then parses the text with the request that produced it. A successful
 * reply shows a confirmation toast; any other reply is sent to onFail, which toasts the error text
 * on the activity reached through the listener.
 */
package so.contacts.hub.ui.friendupdate;

import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.DeleteUserUpdateNotifyRequest;
import so.contacts.hub.http.bean.DeleteUserUpdateNotifyResponse;

class DeleteResponseCallback implements Config.CallBack {
	
	final DeleteAllClickListener listener;
	
	private final DeleteUserUpdateNotifyRequest request;

	DeleteResponseCallback(DeleteAllClickListener listener,DeleteUserUpdateNotifyRequest request) {
		this.listener = listener;
		this.request = request;
	}

	@Override
	public void onFail(String error_remark) {
		Toast.makeText(listener.activity, error_remark, Toast.LENGTH_LONG).show();
	}

	/**
	 * Left empty because results are handled only in onSuccess and onFail.
	 */
	@Override
	public void onFinish(Object data) {
	}

	@Override
	public void onSuccess(String result) {
		MobclickAgent.onEvent(listener.activity.getApplicationContext(), "contacts_update_clear");
		DeleteUserUpdateNotifyResponse response = request.getObject(result);
		if (response.isSuccess() == true) {
			Toast.makeText(listener.activity, R.string.trace_clear_ok, Toast.LENGTH_LONG).show();
		} else {
			onFail(response.error_remark);
		}
	}

}
