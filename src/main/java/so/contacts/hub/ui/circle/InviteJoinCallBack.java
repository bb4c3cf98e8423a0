/*
 * Handles the server reply to adding phone numbers to a circle from ContactsSelectActivity. On
 * success the returned circle is saved locally and the contacts service, if running, reloads its
 * data. The activity then either opens the new circle's room or simply returns, depending on
 * whether it was started with an existing circle.
 */
package so.contacts.hub.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.InviteJoinCircleRequestData;
import so.contacts.hub.http.bean.InviteJoinCircleResponseData;
import so.contacts.hub.service.ContactsService;

class InviteJoinCallBack implements Config.CallBack {
	final ContactsSelectActivity activity;
	private final InviteJoinCircleRequestData request;
	
	InviteJoinCallBack(ContactsSelectActivity activity, InviteJoinCircleRequestData request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onFinish(Object o) {

	}

	@Override
	public void onSuccess(String content) {
		InviteJoinCircleResponseData response = request.getObject(content);
		if (response.isSuccess()) {
			// The circle is saved before RoomActivity starts, so the local store already holds it.
			Config.getCircleDBHelper().getCircleDao().save(response.circle_info);
			if (ContactsService.getInstance() != null) {
				ContactsService.getInstance().initBusinessData();
			}
			
			// No "circleInfo" extra means this screen was opened to create a circle rather than to
			// add members to one.
			CircleInfo circleInfo = (CircleInfo) activity.getIntent().getSerializableExtra("circleInfo");
			if (circleInfo == null) {
				// create circle
				MobclickAgent.onEvent(activity, "room_create_circle_success");
				
				Intent intent = new Intent(activity, RoomActivity.class);
				intent.putExtra("circle_name", response.circle_info.circle_name);
				intent.putExtra("circle_jid", response.circle_info.room_id);
				intent.putExtra("circle_local_id", response.circle_info.room_local_id);
				intent.putExtra("circle_info", response.circle_info);
				// The room screen receives forward as 0, alongside the circle's name, room id,
				// local id and full info.
				intent.putExtra("forward", 0);
				activity.startActivity(intent);
			} else {
				// invite friends
				MobclickAgent.onEvent(activity, "room_add_friends_to_circle_success");
			}
			
			// Both the create path and the invite path report RESULT_OK to the caller.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			// A rejected response goes through the same toast as a transport failure.
			onFail(response.error_remark);
		}
	}

	@Override
	public void onFail(String errorMsg) {
		Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
	}
	
}
