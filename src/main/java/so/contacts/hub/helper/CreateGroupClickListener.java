/*
 * Handles the OK button of the new-group dialog. A blank name shows a toast and leaves the dialog
 * open. Otherwise it closes the dialog, asks GroupManager to insert the group, and opens
 * GroupDetailActivity for the new id. A negative id from createGroup means the insert failed, and
 * only a failure toast is shown.
 */
package so.contacts.hub.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import so.contacts.hub.businessbean.GroupBean;
import so.contacts.hub.ui.contacts.GroupDetailActivity;
import so.contacts.hub.widget.CommonDialog;

class CreateGroupClickListener implements OnClickListener {
	
	private final EditText input;
	private final Activity activity;
	private final CommonDialog dialog;
	
	CreateGroupClickListener(EditText input, Activity activity, CommonDialog dialog) {
		this.input = input;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		GroupBean groupBean;
		// Trimming means a name made only of spaces counts as empty.
		String groupName = input.getText().toString().trim();
		if (TextUtils.isEmpty(groupName)) {
			Toast.makeText(activity, "群组名不能为空", Toast.LENGTH_SHORT).show();

		} else {
			// The dialog is closed before the insert, so a failed insert leaves the user with only
			// the toast and no dialog to retry in.
			dialog.dismiss();
			long groupId = GroupManager.getInstance().createGroup(
					groupName, activity);
			// createGroup returns -1 on failure, so any id of 0 or more is taken as a real group
			// row.
			if (groupId >= 0) {
				groupBean = new GroupBean(groupName, groupId);
				Intent intent = new Intent(activity,
						GroupDetailActivity.class);
				Bundle bundle = new Bundle();
				// GroupDetailActivity must read the bean back under this exact key.
				bundle.putSerializable("group_bean", groupBean);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity, "创建群组失败", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}
}
