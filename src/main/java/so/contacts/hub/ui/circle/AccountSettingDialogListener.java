/*
 * Button handler for a dialog that sends the user to account settings with a "forward" extra of
 * "force_close", after cancelling the dialog.
 */
package so.contacts.hub.ui.circle;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import so.contacts.hub.ui.more.AccountSettingActivity;
import so.contacts.hub.widget.CommonDialog;

class AccountSettingDialogListener implements OnClickListener {
    private final CommonDialog dialog;
    final CircleActivity activity;

    AccountSettingDialogListener(CircleActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        Intent it = new Intent(activity, AccountSettingActivity.class);
        it.putExtra("forward", "force_close");
        // Started for a result, so the outcome comes back to CircleActivity's onActivityResult
        // under request code 1002.
        activity.startActivityForResult(it, 1002);
    }
}
