/*
 * Handles the server reply to a member removal started by CircleMemberAdapter.removeMember. On
 * success it logs an analytics event, drops the member from the adapter list, copies that list
 * over the circle's member list, saves it to the circle database, then updates the shown count,
 * the grid and the list height. A reply that is not a success shows its error remark through
 * onFail, which toasts the message.
 */
package so.contacts.hub.adapter;

import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.businessbean.CircleInfo.CircleMember;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.DeleteCircleMemberRequestData;
import so.contacts.hub.http.bean.DeleteCircleMemberResponseData;

class DeleteMemberCallBack implements CallBack {
	final CircleMemberAdapter adapter;
	private final DeleteCircleMemberRequestData request;
	private final CircleMember member;

	DeleteMemberCallBack(CircleMemberAdapter adapter, DeleteCircleMemberRequestData request, CircleMember member) {
		this.adapter = adapter;
		this.request = request;
		this.member = member;
	}

	@Override
	public void onSuccess(String msg) {
		DeleteCircleMemberResponseData response = request.getObject(msg);
		if (response.isSuccess()) {
			MobclickAgent.onEvent(adapter.activity, "room_kick_out_circlemember");
			adapter.members.remove(member);
			// Clearing and refilling from the adapter list leaves both lists with the same members
			// before the save.
			adapter.activity.circleInfo.circle_member_list.clear();
			adapter.activity.circleInfo.circle_member_list.addAll(adapter.members);
			Config.getCircleDBHelper().getCircleDao().saveMembers(adapter.activity.circleInfo.circle_member_list, adapter.activity.circleInfo.room_local_id);
			adapter.activity.updateMemberCount(adapter.activity.circleInfo.circle_member_list != null ? adapter.activity.circleInfo.circle_member_list.size() : 0);
			adapter.notifyDataSetChanged();
			adapter.activity.adjustListHeight();
		} else {
			onFail(response.error_remark);
		}

	}

	@Override
	public void onFail(String msg) {
		Toast.makeText(adapter.activity, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFinish(Object t) {
	}
}
