/*
 * Dispatches on the clicked view's id. The start button only asks for confirmation and does not
 * start the backup itself. The recover button opens CloudBackupRecoverActivity on top of this
 * screen.
 */
package so.contacts.hub.ui.cloudbackup;

import android.content.Intent;
import android.view.View;

import so.contacts.hub.R;

/**
 * 备份界面的按钮: 返回, 开始备份(先确认), 进入恢复界面。
 */
class BackupClickListener implements View.OnClickListener {

	final CloudBackupActivity activity;

	BackupClickListener(CloudBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			activity.finish();
			break;
		case R.id.cloud_backup_start_button:
			activity.showConfirmDialog();
			break;
		case R.id.cloud_backup_recover_button:
			activity.startActivity(new Intent(activity, CloudBackupRecoverActivity.class));
			break;
		}
	}
}
