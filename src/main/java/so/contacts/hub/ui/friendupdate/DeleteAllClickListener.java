/*
 * Handles confirming the delete-all dialog. It gathers the id of every update the activity holds,
 * clears that list and the matching database rows, and refreshes the screen. It then posts a
 * delete request whose reply goes to DeleteResponseCallback, so the screen is emptied before the
 * server answers.
 */
package so.contacts.hub.ui.friendupdate;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.businessbean.UserUpdateNotifyInfo;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.DeleteUserUpdateNotifyRequest;
import so.contacts.hub.widget.CommonDialog;

class DeleteAllClickListener implements View.OnClickListener {
	
	private final CommonDialog dialog;
	
	final FriendUpdateMoreActivity activity;

	DeleteAllClickListener(FriendUpdateMoreActivity activity,CommonDialog dialog) {
		this.activity = activity;
		this.dialog =dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		List<Long> ids = new ArrayList<Long>();
		for (UserUpdateNotifyInfo info : activity.updates) {
			ids.add(info.id);
		}
		// The ids are copied out first because clear() empties the same list the loop read.
		activity.updates.clear();
		Config.getDatabaseHelper().getUserUpdateNotifyDao().deleteByIds(ids);
		activity.selectedIds = null;
		activity.refreshViews();
		
		DeleteUserUpdateNotifyRequest request = new DeleteUserUpdateNotifyRequest(ids);
		Config.asynPost(request.getData(), new DeleteResponseCallback(this,request));
	}

}
