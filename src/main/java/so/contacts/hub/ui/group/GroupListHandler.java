/*
 * Main-thread handler for the results of GroupLoadRunnable: MSG_GROUPS_LOADED replaces
 * activity.groups with the message's list and shows it.
 */
package so.contacts.hub.ui.group;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import so.contacts.hub.businessbean.GroupBean;

/**
 * Puts the loaded groups into the list; the adapter is made on the first load and only told of
 * the new data afterwards.
 */
class GroupListHandler extends Handler {

	static final int MSG_GROUPS_LOADED = 1;

	final GroupListActivity activity;

	GroupListHandler(GroupListActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// A load that finishes while the screen is closing is ignored.
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case MSG_GROUPS_LOADED:
			activity.groups = (List<GroupBean>) msg.obj;
			if (activity.adapter == null) {
				activity.adapter = new GroupListAdapter(activity);
				activity.groupListView.setAdapter(activity.adapter);
			} else {
				// Later loads reuse the adapter, which reads activity.groups afresh.
				activity.adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
}
