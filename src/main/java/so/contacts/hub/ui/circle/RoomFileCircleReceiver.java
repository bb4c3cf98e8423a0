/*
 * Broadcast receiver for RoomFileActivity. On a member-change broadcast it reloads the circle from
 * the local database by its local id and refreshes the screen. It then rebuilds the application's
 * member map keyed by op_u_id and updates the member count. When contacts finish initialising, it
 * posts message 10 to the activity's handler.
 */
package so.contacts.hub.ui.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.CircleInfo.CircleMember;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.service.DataManagerService;

class RoomFileCircleReceiver extends BroadcastReceiver {
	final RoomFileActivity activity;
	
	
	RoomFileCircleReceiver(RoomFileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		if (ConstantsParameter.CIRCLE_MEMBER_CHANGE.equals(intent.getAction())) {
			CircleInfo newInfo = Config.getCircleDBHelper()
					.getCircleDao().getCircleByLocalId(activity.circleInfo.room_local_id + "");
			if (newInfo != null) {
				// If the circle is not found, the old circleInfo is kept, but the screen is still
				// refreshed.
				activity.circleInfo = newInfo;
			}
			activity.refreshCircle();

			if (newInfo != null) {
				if (newInfo.circle_member_list != null) {
					Map<String, CircleMember> members = new HashMap<String, CircleMember>();
					for (CircleMember member : newInfo.circle_member_list) {
						// Null members are skipped; for a duplicate op_u_id the first entry wins.
						if (member != null
								&& !members.containsKey(member.op_u_id)) {
							members.put(member.op_u_id, member);
						}
					}
					activity.app.setCircleMembers(members);
				}
				// The count is the raw list size, so nulls and duplicates still count, e.g. [a, a,
				// null] gives 3 while the map holds 1.
				activity.updateMemberCount(newInfo.circle_member_list != null ? newInfo.circle_member_list.size() : 0);
			}
		} else if (DataManagerService.contactsInitedAction
				.equals(intent.getAction())) {
			activity.handler.sendEmptyMessage(10);
		}

	}
    
}
