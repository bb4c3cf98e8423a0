/*
 * Confirm button handler of the dissolve/leave dialog on RoomFileActivity. It dismisses the dialog
 * and asynchronously posts a request for the circle's local id. The owner sends a dissolve request
 * and any other user a leave request. The reply goes to DeleteCircleCallBack or
 * QuitCircleCallBack, which reach the activity through this listener.
 */
package so.contacts.hub.ui.circle;

import android.view.View;
import android.view.View.OnClickListener;

import so.contacts.hub.widget.CommonDialog;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.DeleteCircleRequestData;
import so.contacts.hub.http.bean.QuitCircleRequestData;

class RoomFileDeleteClickListener implements OnClickListener {
	
	final RoomFileActivity activity;
	private final CommonDialog dialog;

	RoomFileDeleteClickListener(RoomFileActivity activity, CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// the creator dissolves the circle, others leave it
		if (activity.isOwner) {
			DeleteCircleRequestData data = new DeleteCircleRequestData(
					activity.circleLocalId);
			// The request object is also given to the callback so it can parse the reply.
			Config.asynPost(activity, null, data.getData(),
					new DeleteCircleCallBack(this, data));
		} else {
			QuitCircleRequestData data = new QuitCircleRequestData(activity.circleLocalId);
			Config.asynPost(activity, null, data.getData(),
					new QuitCircleCallBack(this, data));
		}
	}
}
