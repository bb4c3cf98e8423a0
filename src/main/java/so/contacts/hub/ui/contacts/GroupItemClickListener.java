/*
 * Handles taps in the group-choice popup of the edit screen. Each group position toggles that
 * group's checked flag. The extra trailing position added by GroupListAdapter opens a dialog to
 * name a new group, and CreateGroupOkListener and CreateGroupCancelListener handle its buttons.
 * The popup closes in every case.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;

import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.R;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final EditContactsActivity activity;

    GroupItemClickListener(EditContactsActivity editcontactsactivity) {
        activity = editcontactsactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // The position equal to listItems.length is the trailing create-group row; with 3 groups,
        // that is position 3.
        if (i == activity.listItems.length) {
            activity.dialog = CommonDialogFactory.getOkCancelCommonDialog(activity);
            activity.dialog.setTitle(R.string.addgroup);
            FrameLayout framelayout = activity.dialog.getExpandFrameLayout();
            // The inflated EditText is stored in the shared inputEdit, so CreateGroupOkListener
            // can read the typed name.
            View view1 = activity.inflater.inflate(R.layout.edit_contacts_self, null);
            activity.inputEdit = (EditText) view1.findViewById(R.id.et_self);
            framelayout.addView(view1);
            activity.dialog.getMessageTextView().setVisibility(View.GONE);
            framelayout.setVisibility(View.VISIBLE);
            activity.dialog.setCanceledOnTouchOutside(true);
            CommonDialog commondialog = activity.dialog;
            CreateGroupOkListener creategroupoklistener = new CreateGroupOkListener(this);
            commondialog.setOkButtonClickListener(creategroupoklistener);
            CommonDialog commondialog1 = activity.dialog;
            CreateGroupCancelListener creategroupcancellistener = new CreateGroupCancelListener(this);
            commondialog1.setCancelButtonClickListener(creategroupcancellistener);
            activity.dialog.show();
        } else {
            // Flips the tapped group's flag, then redraws the group button text from all flags.
            boolean aflag[] = activity.groupChecked;
            boolean flag = activity.groupChecked[i];
            boolean flag1;
            if (!flag) {
                flag1 = true;
            } else {
                flag1 = false;
            }
            aflag[i] = flag1;
            activity.updateGroupText();
        }
        // The popup closes in both branches, so the new-group dialog shows without it.
        activity.typePopup.dismiss();
    }
}
