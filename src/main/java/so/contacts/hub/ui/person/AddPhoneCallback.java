/*
 * Handles the server reply to an add-phone request sent by AddPhoneClickListener. The reply is
 * parsed, and on success the cached user's mobiles are refreshed, the activity reloads its phone
 * list and a success toast shows. Otherwise the server's error text is toasted.
 */
package so.contacts.hub.ui.person;

import android.util.Log;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.AddUserPhoneCardRequest;
import so.contacts.hub.http.bean.AddUserPhoneCardResponse;

class AddPhoneCallback implements Config.CallBack {
	final AddPhoneClickListener addListener;
	private final AddUserPhoneCardRequest request;

	AddPhoneCallback(AddPhoneClickListener addListener, AddUserPhoneCardRequest request) {
		this.addListener = addListener;
		this.request = request;
	}

	@Override
	public void onSuccess(String result) {
		Log.d("EditProfileActivity", "addPhone : " +result);
		// The request that built the post also parses its reply.
		AddUserPhoneCardResponse data = request.getObject(result);
		if (data.isSuccess()) {
			// A missing or empty list leaves the cached mobiles as they were, but the activity
			// still reloads its phone list.
			if((data.upcd_list != null) && (data.upcd_list.size() > 0)){
				Config.getUser().setUserMobiles(data.upcd_list);
			}
			addListener.activity.loadMobiles();
			Toast.makeText(
					addListener.activity,
					addListener.activity
							.getString(R.string.text_edit_user_info_add_phone_text_success),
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
		Toast.makeText(addListener.activity, error, Toast.LENGTH_LONG).show();
	}
}
