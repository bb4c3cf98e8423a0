/*
 * Handles the server reply to a circle icon change for EditCircleIconActivity. A successful
 * response returns the new icon URL to the caller and closes the activity; otherwise the error
 * text is shown in a toast.
 */
package so.contacts.hub.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.EditCircleRequestData;
import so.contacts.hub.http.bean.EditCircleResponseData;

class EditCircleCallBack implements Config.CallBack {

	final EditCircleIconActivity activity;
	private final EditCircleRequestData request;
	private final String iconUrl;
	
	EditCircleCallBack(EditCircleIconActivity activity,
			EditCircleRequestData request, String iconUrl) {
		this.activity = activity;
		this.request = request;
		this.iconUrl = iconUrl;
	}

	@Override
	public void onFinish(Object o) {

	}

	@Override
	public void onSuccess(String content) {
		// The raw response body is parsed by the same request object that built the call.
		EditCircleResponseData response = request.getObject(content);
		if (response.isSuccess()) {
			MobclickAgent.onEvent(activity.getApplicationContext(), "room_modify_circle_icon_success");
			
			Intent intent = new Intent();
			// The caller gets RESULT_OK and reads the new icon URL under "new_circle_pic".
			intent.putExtra("new_circle_pic", iconUrl);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {
			Toast.makeText(activity, response.error_remark, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFail(String errorMsg) {
		// Transport failures are logged to analytics as their own event, apart from successful
		// changes.
		MobclickAgent.onEvent(activity.getApplicationContext(), "room_modify_circle_icon_fail");
		Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
	}
}
