/*
 * Handles the server's reply to a dissolve-circle request posted by RoomFileDeleteClickListener. A
 * successful response detaches the chat listeners, removes the circle locally, shows a toast and
 * closes the parent activity. An unsuccessful response is passed to onFail, which shows the
 * server's remark.
 */
package so.contacts.hub.ui.circle;

import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.DeleteCircleRequestData;
import so.contacts.hub.http.bean.DeleteCircleResponseData;
import so.contacts.hub.circle.CircleChatManager;
import so.contacts.hub.R;

class DeleteCircleCallBack implements CallBack {
	/**
	 * Outer click listener, used to reach its activity.
	 */
	final RoomFileDeleteClickListener owner;
	/**
	 * Request object, also used to parse the reply JSON into a response.
	 */
	private final DeleteCircleRequestData request;

	DeleteCircleCallBack(RoomFileDeleteClickListener owner, DeleteCircleRequestData request) {
	    this.owner = owner;
	    this.request = request;
	}

	@Override
	public void onSuccess(String resultJson) {
		// Logged for every reply that reaches onSuccess, before the result is checked.
		MobclickAgent.onEvent(owner.activity.getApplicationContext(), "room_dismiss_circle");
		DeleteCircleResponseData response = request.getObject(resultJson);
		if (response.isSuccess()) {
			owner.activity.removeChatListeners();
			CircleChatManager.getInstance().removeCircle(owner.activity,
					owner.activity.circleInfo.room_id);
			Toast.makeText(owner.activity, R.string.delete_circle_success, Toast.LENGTH_LONG)
					.show();
			// Finishes the parent activity that hosts this one.
			owner.activity.getParent().finish();
		} else {
			// A rejected reply is shown through the same toast path as a failed request.
			onFail(response.error_remark);
		}
	}

	@Override
	public void onFail(String message) {
		Toast.makeText(owner.activity, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFinish(Object result) {
		
	}
}
