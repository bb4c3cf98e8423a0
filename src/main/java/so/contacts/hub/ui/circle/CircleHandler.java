/*
 * Turns message codes into calls on CircleActivity, doing nothing once the activity is finishing:
 * 1 requests circles, 2 reloads local data, and 1001 rebuilds the circle list from a fetched list
 * in msg.obj.
 */
package so.contacts.hub.ui.circle;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.ui.MainActivity;

class CircleHandler extends Handler {
	final CircleActivity activity;
	
	CircleHandler(CircleActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (activity == null || activity.isFinishing()) return;
		
		switch (msg.what) {
			case 1: // update data
				activity.requestCircles();
				break;
			case 2:
				activity.loadData();
				break;
			case 1001:
				List<CircleInfo> circleList = (List<CircleInfo>) msg.obj;
				if (circleList != null && circleList.size() > 0) {
					activity.circleInfos.clear();
					// The default circles are re-added after the clear and before the fetched
					// ones, so on this path they head the list.
					activity.loadDefaultCircles();
					activity.circleInfos.addAll(circleList);
					activity.refreshList();
					
					int unreadTotalCount = 0;
					for (CircleInfo info : circleList) {
						// Each fetched circle is cached in the app-wide map under its local room
						// id as a string, and its unread count goes into the main screen badge
						// total.
						activity.app.getCircleInfos().put(info.getRoom_local_id() + "", info);
						unreadTotalCount += info.getUnread_msg_total();
					}
					MainActivity.getInstance().setBadgeCount(unreadTotalCount);
				} else {
					// With a null or empty list only the default circles are shown and the badge
					// is not touched.
					activity.loadDefaultCircles();
					activity.refreshList();
				}
				break;
			default:
				break;
		}
	}
}
