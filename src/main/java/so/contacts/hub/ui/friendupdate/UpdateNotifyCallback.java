/*
 * Handles the server response to a notification fetch. On success it replaces all stored
 * notifications with uuni_list and calls showLoading on the activity. onFail is empty, so both
 * failure paths show nothing.
 */
package so.contacts.hub.ui.friendupdate;

import so.contacts.hub.circle.UserUpdateNotifyHandler;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.UserUpdateNotifyRequest;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse;

class UpdateNotifyCallback implements Config.CallBack {

	private final UserUpdateNotifyRequest request;
	final FriendUpdateActivity activity;

	UpdateNotifyCallback(FriendUpdateActivity a, UserUpdateNotifyRequest r) {
		activity = a;
		request = r;
	}

	@Override
	public void onFail(String error) {
	}

	@Override
	public void onSuccess(String jsonStr) {
		UserUpdateNotifyResponse response = request.getObject(jsonStr);
		if (response.isSuccess()) {
			// The delete must run before saving, or older stored notifications would remain
			// alongside the fetched ones.
			Config.getDatabaseHelper().getUserUpdateNotifyDao().deleteAll();
			UserUpdateNotifyHandler.saveNotifies(activity, response.uuni_list);
			activity.showLoading();
		} else {
			onFail(response.error_remark);
		}
	}

	@Override
	public void onFinish(Object extraInfo) {
	}
}
