/*
 * Validates the text typed in the rename dialog and applies it. GroupManager renames the stored
 * group, the activity's group bean takes the new name, and the title is rebuilt.
 */
package so.contacts.hub.ui.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.helper.GroupManager;
import so.contacts.hub.widget.CommonDialog;

/**
 * OK of the rename dialog: an empty name (spaces only included) keeps the dialog open with a
 * toast; otherwise the group is renamed and the title shows the new name with the member count.
 */
class RenameConfirmListener implements View.OnClickListener {

	final GroupDetailActivity activity;
	private final EditText editText;
	private final CommonDialog dialog;

	RenameConfirmListener(GroupDetailActivity activity, EditText editText, CommonDialog dialog) {
		this.activity = activity;
		this.editText = editText;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The text is trimmed before the check, so "   " counts as empty and the saved name has no
		// outer spaces.
		String name = editText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(activity, R.string.hub_group_name_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		dialog.dismiss();
		GroupManager.getInstance().renameGroup(activity, activity.group.getGroup_id(), name);
		activity.group.setGroup_name(name);
		// A null member list counts as 0, giving a title such as "Family(0)".
		int count = activity.contacts == null ? 0 : activity.contacts.size();
		activity.titleView.setText(name + "(" + count + ")");
	}
}
