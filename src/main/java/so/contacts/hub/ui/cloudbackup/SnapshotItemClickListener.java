/*
 * Handles a tap in the snapshot list dialog. After a bounds check on the row, it closes the dialog
 * and marks a recovery as running through the activity's static sRecovering flag. It then records
 * the row as the activity's stage, shows the progress dialog and asks CloudRecoverConversion for
 * the snapshot at that same position.
 */
package so.contacts.hub.ui.cloudbackup;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import so.contacts.hub.cloudbackupandrecover.CloudRecoverConversion;
import so.contacts.hub.cloudbackupandrecover.SnapshotDescription;
import so.contacts.hub.widget.CommonDialog;

/**
 * 选中一个快照: 显示恢复进度并向服务器请求这个快照。
 */
class SnapshotItemClickListener implements AdapterView.OnItemClickListener {

	final CloudBackupRecoverActivity activity;
	private final CommonDialog dialog;
	private final ArrayList<SnapshotDescription> snapshotList;
	private final CloudRecoverConversion recoverConversion;

	SnapshotItemClickListener(CloudBackupRecoverActivity activity, CommonDialog dialog,
			ArrayList<SnapshotDescription> snapshotList, CloudRecoverConversion recoverConversion) {
		this.activity = activity;
		this.dialog = dialog;
		this.snapshotList = snapshotList;
		this.recoverConversion = recoverConversion;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position outside the snapshot list is ignored, and the dialog stays open with nothing
		// started.
		if (position < 0 || position >= snapshotList.size()) {
			return;
		}
		dialog.dismiss();
		CloudBackupRecoverActivity.sRecovering = true;
		activity.stage = position;
		activity.showRecoverProgressDialog();
		recoverConversion.sendRecoverSnapshotRequest(position);
	}
}
