/*
 * The confirmation closes before the progress dialog is shown, so only one dialog is on screen at
 * a time. Both the service bind and the simulated progress timer start from this click.
 */
package so.contacts.hub.ui.cloudbackup;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

/**
 * 确认后开始备份: 显示进度, 绑定备份服务, 启动模拟进度。
 */
class BackupConfirmOkListener implements View.OnClickListener {

	final CloudBackupActivity activity;
	private final CommonDialog dialog;

	BackupConfirmOkListener(CloudBackupActivity activity, CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.showProgressDialog();
		activity.bindBackupService();
		activity.startProgressTimer();
	}
}
