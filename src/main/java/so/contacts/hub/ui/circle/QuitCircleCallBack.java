/*
 * Handles the server's reply to a leave-circle request, which RoomFileDeleteClickListener posts
 * when the user is not the owner. It logs an analytics event. A successful response detaches the
 * chat listeners, removes the circle locally, shows a toast and finishes the parent activity. An
 * unsuccessful response sends the server's remark to onFail, which shows it as a toast.
 */
package so.contacts.hub.ui.circle;

import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.QuitCircleRequestData;
import so.contacts.hub.http.bean.QuitCircleResponseData;
import so.contacts.hub.circle.CircleChatManager;
import so.contacts.hub.R;

class QuitCircleCallBack implements CallBack {
	final RoomFileDeleteClickListener owner;
	private final QuitCircleRequestData request;

	QuitCircleCallBack(RoomFileDeleteClickListener owner,
			QuitCircleRequestData request) {
	    this.owner = owner;
	    this.request = request;
	}
	
	@Override
	public void onSuccess(String resultJson) {
		// Logged before parsing, so rejected replies are counted too.
		MobclickAgent.onEvent(owner.activity.getApplicationContext(), "room_quit_circle");
		QuitCircleResponseData response = request.getObject(resultJson);
		if (response.isSuccess()) {
			owner.activity.removeChatListeners();
			CircleChatManager.getInstance().removeCircle(owner.activity,
					owner.activity.circleInfo.room_id);
			Toast.makeText(owner.activity, R.string.quit_room_success, Toast.LENGTH_LONG)
					.show();
			// Finishing the parent also ends this hosted screen.
			owner.activity.getParent().finish();
		} else {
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
