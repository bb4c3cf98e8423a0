/*
 * Dismisses the dialog before finishing the activity and calls stopRecover in between. Leaving the
 * screen this way therefore always stops the recovery that found no snapshot.
 */
package so.contacts.hub.ui.cloudbackup;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

/**
 * 云端没有快照: 关闭提示并离开恢复界面。
 */
class RecoverEmptyOkListener implements View.OnClickListener {

	final CloudBackupRecoverActivity activity;
	private final CommonDialog dialog;

	RecoverEmptyOkListener(CloudBackupRecoverActivity activity, CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.stopRecover();
		activity.finish();
	}
}
