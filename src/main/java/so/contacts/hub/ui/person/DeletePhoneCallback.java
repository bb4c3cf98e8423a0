/*
 * Handles the delete-phone reply. On success the returned list replaces the cached user's mobiles,
 * the activity reloads its phone list and a success toast shows; otherwise the server's
 * error_remark is toasted.
 */
package so.contacts.hub.ui.person;

import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.DelUserPhoneCardRequest;
import so.contacts.hub.http.bean.DelUserPhoneCardResponse;

class DeletePhoneCallback implements Config.CallBack {
	final DeletePhoneClickListener deleteListener;
	private final DelUserPhoneCardRequest request;

	DeletePhoneCallback(DeletePhoneClickListener deleteListener, DelUserPhoneCardRequest request) {
		this.deleteListener = deleteListener;
		this.request = request;
	}

	@Override
	public void onSuccess(String result) {
		DelUserPhoneCardResponse data = request.getObject(result);
		if (data.isSuccess()) {
			// The returned list is applied as-is, even when it is empty.
			Config.getUser().setUserMobiles(data.upcd_list);
			deleteListener.activity.loadMobiles();
			Toast.makeText(
					deleteListener.activity,
					deleteListener.activity.getString(R.string.text_edit_user_info_delete_phone_notify_text_success),
					Toast.LENGTH_LONG).show();
		} else {
			onFail(data.error_remark);
		}
	}

	@Override
	public void onFinish(Object result) {

	}

	@Override
	public void onFail(String error) {
		Toast.makeText(deleteListener.activity, error, Toast.LENGTH_LONG).show();
	}
}
