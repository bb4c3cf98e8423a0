/*
 * Opens the account settings screen for a result under request code 1002, then cancels the
 * group-detail dialog that held the button.
 */
package so.contacts.hub.ui.contacts;

import android.content.Intent;
import android.view.View;

import so.contacts.hub.ui.more.AccountSettingActivity;
import so.contacts.hub.widget.CommonDialog;

class AccountSettingsClickListener implements View.OnClickListener {
    final GroupDetailActivity activity;

    private final CommonDialog dialog;
    
    AccountSettingsClickListener(GroupDetailActivity groupdetailactivity, CommonDialog commondialog) {
        activity = groupdetailactivity;
        dialog = commondialog;
    }

    public void onClick(View view) {
    	Intent i = new Intent(activity.getBaseContext(), AccountSettingActivity.class);
    	// The screen is launched before the dialog is cancelled, and its result returns to the
    	// group detail activity under code 1002.
    	activity.startActivityForResult(i, 1002);
    	dialog.cancel();

    }
}
