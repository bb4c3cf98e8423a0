/*
 * stage is captured when the dialog is built. On a click it is passed to startRecover with true
 * and false, so every retry uses the same first argument as the contacts button and that saved
 * position.
 */
package so.contacts.hub.ui.cloudbackup;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

/**
 * 重试: 直接恢复失败时所选的快照, 不再显示列表。
 */
class RecoverRetryOkListener implements View.OnClickListener {

	final CloudBackupRecoverActivity activity;
	private final CommonDialog dialog;
	private final int stage;

	RecoverRetryOkListener(CloudBackupRecoverActivity activity, CommonDialog dialog, int stage) {
		this.activity = activity;
		this.dialog = dialog;
		this.stage = stage;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.startRecover(true, false, stage);
	}
}
