/*
 * Receives the server's answer to the bulk delete started by ClearUpdatesClickListener and shows a
 * toast either way. Local data was already cleared before the request, so nothing here restores
 * it.
 */
package so.contacts.hub.ui.friendupdate;

import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.DeleteUserUpdateNotifyRequest;
import so.contacts.hub.http.bean.DeleteUserUpdateNotifyResponse;

class DeleteUpdateCallback implements Config.CallBack {

	final ClearUpdatesClickListener clearListener;
	private final DeleteUserUpdateNotifyRequest request;

	DeleteUpdateCallback(ClearUpdatesClickListener c,
			DeleteUserUpdateNotifyRequest r) {
		clearListener = c;
		request = r;
	}

	@Override
	public void onFail(String error) {
		Toast.makeText(clearListener.activity, error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFinish(Object obj) {
	}

	@Override
	public void onSuccess(String json) {
		// The event is logged whenever the HTTP call succeeds, before the response body is
		// checked.
		MobclickAgent.onEvent(clearListener.activity.getApplicationContext(),
				"contacts_update_clear");

		DeleteUserUpdateNotifyResponse response = request.getObject(json);
		if (response.isSuccess()) {
			Toast.makeText(clearListener.activity,
					R.string.message_clear_update_result_success,
					Toast.LENGTH_LONG).show();
		} else {
			// An unsuccessful parsed response goes through onFail, so its error_remark is shown
			// the same way as a transport failure.
			onFail(response.error_remark);
		}
	}
}
