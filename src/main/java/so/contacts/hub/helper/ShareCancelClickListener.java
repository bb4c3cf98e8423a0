/*
 * Created with the ShareDialogTask that owns the dialog. On a click it reports the
 * sns_share_cancel event to the MobclickAgent analytics against the activity reached through that
 * task, then dismisses the dialog.
 */
package so.contacts.hub.helper;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.widget.CommonDialog;

/**
 * The "don't recommend" button of the share dialog: counts the refusal and closes the dialog
 * without sharing.
 */
class ShareCancelClickListener implements View.OnClickListener {
    final ShareDialogTask parent;
    private final CommonDialog dialog;

    ShareCancelClickListener(ShareDialogTask parent, CommonDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(parent.loader.host.activity, "sns_share_cancel");
        dialog.dismiss();
    }
}
