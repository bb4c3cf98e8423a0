/*
 * Handles the OK button of the clear-all dialog on the friend update screen. It deletes every
 * listed notification from the local database, then empties the activity's lists, hides the batch
 * controls and refreshes the adapter. Last, it asks the server to delete the same ids, and
 * DeleteUpdateCallback reports how that went.
 */
package so.contacts.hub.ui.friendupdate;

import android.view.View;

import java.util.List;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.DeleteUserUpdateNotifyRequest;
import so.contacts.hub.widget.CommonDialog;

class ClearUpdatesClickListener implements View.OnClickListener {

	private final CommonDialog dialog;
	final FriendUpdateActivity activity;

	ClearUpdatesClickListener(FriendUpdateActivity a, CommonDialog d) {
		activity = a;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		// The ids must be collected before notifyList is cleared below, because the clear drops
		// the only source of them.
		List<Long> ids = activity.collectInfoIds(activity.notifyList, false);
		Config.getDatabaseHelper().getUserUpdateNotifyDao().deleteByIds(ids);

		activity.notifyList.clear();
		activity.contactIds.clear();
		activity.infosByContact.clear();
		activity.bottomBar.setVisibility(View.GONE);
		activity.headerBatchView.setVisibility(View.GONE);
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}

		DeleteUserUpdateNotifyRequest request = new DeleteUserUpdateNotifyRequest(
				ids);
		Config.asynPost(request.getData(), new DeleteUpdateCallback(this,
				request));
	}
}
