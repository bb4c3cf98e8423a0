/*
 * Both recover buttons call startRecover with true and 0 as the last two arguments;
 * RecoverRetryOkListener passes false and a saved stage there instead. Only the first argument
 * differs between the buttons: true for contacts and false for the call log.
 */
package so.contacts.hub.ui.cloudbackup;

import android.view.View;

import so.contacts.hub.R;

/**
 * 恢复界面的按钮: 返回, 恢复联系人, 恢复通话记录。
 */
class RecoverClickListener implements View.OnClickListener {

	final CloudBackupRecoverActivity activity;

	RecoverClickListener(CloudBackupRecoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			activity.finish();
			break;
		case R.id.cloud_recover_back_button:
			activity.startRecover(true, true, 0);
			break;
		case R.id.cloud_recover_calllog_button:
			activity.startRecover(false, true, 0);
			break;
		}
	}
}
