/*
 * OK handler of the rename dialog: a blank name shows a short toast and keeps the dialog open.
 * Otherwise the group is renamed through GroupManager, and the in-memory group and the title are
 * updated.
 */
package so.contacts.hub.ui.contacts;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import so.contacts.hub.helper.GroupManager;
import so.contacts.hub.widget.CommonDialog;

class RenameGroupClickListener implements View.OnClickListener {
    final GroupDetailActivity activity;

    private final EditText text;
    private final CommonDialog dialog;
    
    RenameGroupClickListener(GroupDetailActivity groupdetailactivity, EditText edittext, CommonDialog commondialog) {
        activity = groupdetailactivity;
        text = edittext;
        dialog = commondialog;
    }

    public void onClick(View view) {
    	// Trimming makes a name of only spaces count as empty, so "  " is rejected, while " Team "
    	// is saved as "Team".
    	String groupName = text.getText().toString().trim();
    	if(TextUtils.isEmpty(groupName)){
    		Toast.makeText(activity.getBaseContext(),"群组名不能为空", Toast.LENGTH_SHORT).show();
    	}
    	else{
    		dialog.dismiss();
    		GroupManager.getInstance().renameGroup(activity, activity.group.getGroup_id(), groupName);
    		// The local bean and the title are set directly, so the screen shows the new name
    		// without reloading.
    		activity.group.setGroup_name(groupName);
    		activity.titleView.setText(groupName);
    	}
    	
    }
}
