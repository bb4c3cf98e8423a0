/*
 * OK handler of the create-group dialog: it creates a group from the typed name, reloads every
 * group into the activity, and rebuilds the checked flags so the new group and previously chosen
 * groups are ticked. listItems, groupIds and groupChecked share one index per group, and
 * groupNameList and groupNames are refilled alongside them. updateGroupText then redraws the group
 * button from these flags.
 */
package so.contacts.hub.ui.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import so.contacts.hub.businessbean.GroupBean;
import so.contacts.hub.helper.GroupManager;

class CreateGroupOkListener implements View.OnClickListener {
    final GroupItemClickListener parent;

    CreateGroupOkListener(GroupItemClickListener groupitemclicklistener) {
        parent = groupitemclicklistener;
    }

    public void onClick(View view) {
        // With an empty name nothing is created and the dialog just closes.
        if (TextUtils.isEmpty(parent.activity.inputEdit.getText())) {
            parent.activity.dialog.dismiss();
            return;
        } else {
            String s = parent.activity.inputEdit.getText().toString();
            // l is the new group's id; it is matched below against each reloaded group to find the
            // new group's name.
            long l = GroupManager.getInstance().createGroup(s, parent.activity);
            parent.activity.groupChanged = true;
            parent.activity.groupNameList.clear();
            parent.activity.groupNames.clear();
            Context context = parent.activity.getApplicationContext();
            List list = GroupManager.getInstance().getGroups(context);
            // The arrays are reallocated to the new group count rather than resized, so the
            // checked state is rebuilt below from the button's content description.
            parent.activity.listItems = new String[list.size()];
            parent.activity.groupIds = new Integer[list.size()];
            String s1 = "";
            for (int i = 0; i < list.size(); i++) {
                parent.activity.listItems[i] = ((GroupBean) list.get(i)).getGroup_name();
                parent.activity.groupNameList.add(((GroupBean) list.get(i)).getGroup_name());
                int j = (int) ((GroupBean) list.get(i)).getGroup_id();
                parent.activity.groupIds[i] = Integer.valueOf(j);
                java.util.Map<Integer, String> sparsearray = parent.activity.groupNames;
                Integer integer = Integer.valueOf(j);
                String s2 = ((GroupBean) list.get(i)).getGroup_name();
                sparsearray.put(integer, s2);
                // Keeps the new group's name so that group can be ticked; s1 stays empty if no id
                // matches.
                if ((long) j == l) {
                    s1 = ((GroupBean) list.get(i)).getGroup_name();
                }
            }

            // With no groups at all, a short toast is shown and the method returns before
            // groupChecked is rebuilt.
            if (parent.activity.listItems.length == 0) {
                Toast.makeText(parent.activity, "\u6CA1\u6709\u5206\u7EC4\u53EF\u4EE5\u9009\u62E9", 0).show();
                return;
            }
            boolean aflag[] = new boolean[parent.activity.listItems.length];
            parent.activity.groupChecked = aflag;
            String s3 = parent.activity.groupButton.getText().toString();
            String s4;
            if (parent.activity.groupButton.getContentDescription() == null) {
                s4 = "";
            } else {
                s4 = parent.activity.groupButton.getContentDescription().toString();
            }
            // If the button still shows its fixed placeholder label or has no stored id list, only
            // the last group in the reloaded list is ticked.
            if ("\u6DFB\u52A0\u7FA4\u7EC4".equals(s3) || TextUtils.isEmpty(s4)) {
                parent.activity.groupChecked[-1 + parent.activity.groupChecked.length] = true;
            } else {
                // The content description holds comma-separated group ids: for "3,7", the groups
                // with id 3 and 7 are ticked, plus the group whose name equals the new one.
                String as[] = s4.split(",");
                for (int k = 0; k < parent.activity.listItems.length; k++) {
                    for (int i1 = 0; i1 < as.length; i1++) {
                        if (parent.activity.groupIds[k].equals(Integer.valueOf(as[i1]))) {
                            parent.activity.groupChecked[k] = true;
                        }
                    }

                    if (parent.activity.listItems[k].equals(s1)) {
                        parent.activity.groupChecked[k] = true;
                    }
                }

            }
            parent.activity.updateGroupText();
            parent.activity.dialog.dismiss();
        }
    }
}
