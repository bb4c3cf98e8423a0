/*
 * Runs the cloud recover screen. onCreate shows a wait dialog that cannot be dismissed, then binds
 * CloudBackupService through a RecoverServiceConnection that carries a contact-type flag, a
 * first-run flag and a count. The dialog field holds the current progress dialog, and each show
 * method dismisses it before building its own. onStop checks that dialog with CloudTaskState to
 * post an ongoing notification. For recovers that are not of the contact type, a timerHandler
 * chain started by startTimer runs alongside. stopRecover unbinds, stops the manager and clears
 * the timer before any new start.
 */
package so.contacts.hub.ui.cloudbackup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import so.contacts.hub.R;
import so.contacts.hub.adapter.backup.SnapshotListAdapter;
import so.contacts.hub.cloudbackupandrecover.CloudRecoverConversion;
import so.contacts.hub.cloudbackupandrecover.CloudRecoverManager;
import so.contacts.hub.cloudbackupandrecover.SnapshotDescription;
import so.contacts.hub.core.Config;
import so.contacts.hub.service.CloudBackupService;
import so.contacts.hub.util.ActivityStateUtil;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.ProgressDialog;

public class CloudBackupRecoverActivity extends Activity {

	TextView percentText;

	CommonDialog dialog;

	TextView messageText;
	
	Context context;

	ProgressBar progressBar;

	TextView tipText;

	ProgressDialog progressDialog;
	
	/**
	 * Static, so the flag is shared by every instance of this screen and outlives a single
	 * activity.
	 */
	static boolean sRecovering = false;

	CloudBackupService backupService = null;

	private RecoverServiceConnection recoverConnection;

	TextView leftText;
	TextView rightText;
	
	private TextView statusText;

	private View.OnClickListener clickListener = new RecoverClickListener(
			this);

	/**
	 * Holds the bindService result, so unbindRecoverService unbinds only a binding that succeeded.
	 */
	private boolean bound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cloud_back_up_recover);

		initViews();
		
		// context is set after initViews, which does not use it; the notifier calls in onResume
		// and onStop rely on it.
		context = this;
		
		// Contact type, first run, count 0: because isContactType is true, no progress timer
		// starts for this initial pass.
		startRecover(true, true, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any recover notification once the screen is visible again.
		CloudBackupNotifier.getInstance().cancel(context);
	}

	@Override
	protected void onStop() {
		// The notification is posted only while the progress dialog in the dialog field is showing
		// and CloudTaskState holds a non-zero task type; showRecoverProgressDialog sets it to 2.
		if (dialog != null && dialog.isShowing() && CloudTaskState.getInstance().getTaskType() != 0) {
			CloudBackupNotifier.getInstance().showOngoing(context, true);
		}

		super.onStop();
	}

	/**
	 * The error code is formatted into the contacts-recover error string. Only the OK button is
	 * left visible, wired to RecoverErrorOkListener.
	 */
	final void showErrorDialog(int errorCode) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		CommonDialog errorDialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		errorDialog.getTitleTextView().setVisibility(View.VISIBLE);
		errorDialog.getTitleTextView().setText(R.string.cloud_recover_error_title);

		errorDialog.setCanceledOnTouchOutside(false);
		errorDialog.getCancelButton().setText(R.string.gloab_cancel_title);

		String errorMsg = String.format(getResources().getString(
				R.string.cloud_recover_error_contacts), errorCode);

		errorDialog.getMessageTextView().setText(errorMsg);
		errorDialog.getCancelButton().setVisibility(View.GONE);
		errorDialog.setOkButtonClickListener(new RecoverErrorOkListener(this, errorDialog));

		if (this == null || this.isFinishing()) {
			return;
		}

		errorDialog.show();
	}

	final void showSnapshotList(final ArrayList<SnapshotDescription> snapshotList,
			final CloudRecoverConversion recoverConversion) {
		// This local dialog hides the field of the same name, so the field is left untouched and
		// onStop does not react to the snapshot list.
		final CommonDialog dialog = CommonDialogFactory.getListCommonDialog(this);
		dialog.getTitleTextView().setText(R.string.select_recover_snapshot);
		dialog.setListAdapter(new SnapshotListAdapter(
				this, snapshotList));
		// The item listener gets the full snapshot list and the conversion so it can act on
		// whichever row is picked.
		dialog.setListViewItemClickListener(new SnapshotItemClickListener(this, dialog, snapshotList, recoverConversion));
		dialog.setCanceledOnTouchOutside(false);
		// Only touch-outside is turned off, so back still cancels the list and reaches
		// SnapshotCancelListener.
		dialog.setOnCancelListener(new SnapshotCancelListener(this));
		
		if (this == null || this.isFinishing()) {
			return;
		}
		
		dialog.show();
	}
	
	/**
	 * Stopping first keeps at most one connection bound. The parameters are set on the connection
	 * before bindService, so they are in place by the time it connects.
	 */
	final void startRecover(boolean isContactType, boolean firstExe, int eveNum) {
		stopRecover();
		recoverConnection = new RecoverServiceConnection(this);
		recoverConnection.setRecoverParams(isContactType, firstExe, eveNum);
		// 绑定备份分析服务
		bound = bindService(new Intent(Config.mContext,
				CloudBackupService.class), recoverConnection, BIND_AUTO_CREATE);
		// The timer runs only for recovers that are not of the contact type.
		if (!isContactType) {
			startTimer();		}
	}
	
	/**
	 * Unbinding always happens. The manager stop and stopTimer run only when a CloudRecoverManager
	 * instance exists.
	 */
	final void stopRecover() {
		unbindRecoverService();
		if(CloudRecoverManager.getInstance()!=null){
			CloudRecoverManager.getInstance().stop();
			stopTimer();
		}
	}

	private void initViews() {

		Button leftButton = (Button) findViewById(R.id.cloud_recover_back_button);
		Button rightButton = (Button) findViewById(R.id.cloud_recover_calllog_button);

		RelativeLayout backup_layout = (RelativeLayout) findViewById(R.id.back);

		TextView top_bar_txt = (TextView) findViewById(R.id.top_bar_txt);

		tipText = (TextView) findViewById(R.id.cloud_recover_status_tip);
		statusText = (TextView) findViewById(R.id.cloud_backup_tip_status);

		rightText = (TextView) findViewById(R.id.cloud_recover_calllog_tip_text);
		leftText = (TextView) findViewById(R.id.cloud_recover_back_tip_text);

		backup_layout.setOnClickListener(clickListener);

		top_bar_txt.setText(getResources().getString(R.string.clound_recover));
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		
		// The wait dialog is up before onCreate goes on to bind the service.
		showWaitDialog();
	}

	private void showWaitDialog() {
		// Neither back nor an outside touch can close it; the dialog is held in progressDialog.
		progressDialog = ProgressDialog.show(this, getResources().getString(R.string.progress_loading));
		
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * The failing stage is handed to RecoverRetryOkListener. The title and the message use the
	 * same failure string.
	 */
	private void showRetryDialog(int stage) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		CommonDialog retryDialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		retryDialog.getTitleTextView().setVisibility(View.VISIBLE);
		retryDialog.getTitleTextView().setText(R.string.cloud_recover_failure_title);
		retryDialog.getOkButton().setText(R.string.alert_retry);

		retryDialog.setCanceledOnTouchOutside(false);
		retryDialog.getCancelButton().setText(R.string.gloab_cancel_title);

		retryDialog.getMessageTextView().setText(R.string.cloud_recover_failure_title);
		retryDialog.setOkButtonClickListener(new RecoverRetryOkListener(this, retryDialog, stage));
		retryDialog.setCancelButtonClickListener(new RecoverRetryCancelListener(
				this, retryDialog));

		if (this == null || this.isFinishing()) {
			return;
		}

		retryDialog.show();
	}
	/**
	 * Posts a fresh notification only when the activity is not finishing and this class is not the
	 * top activity.
	 */
	private void startBackup(boolean fromDialog) {
		if (isActivityGone()) {
			return;
		}

		if (ActivityStateUtil.isActivityOnTop(context, getClass().getName())) {
			return;
		}

		CloudBackupNotifier.getInstance().cancel(context);
		CloudBackupNotifier.getInstance().show(context, false, fromDialog);
	}
	
	/**
	 * Same layout as the backup progress dialog: scale of 0 to 100, non-cancellable, and cancel is
	 * the only visible button, wired to RecoverCancelClickListener.
	 */
	final void showRecoverProgressDialog() {
		
		if(dialog!=null){
			dialog.dismiss();
			dialog = null;
		}

		dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		dialog.getTitleTextView().setText(R.string.clound_recover);
		FrameLayout expand = dialog.getExpandFrameLayout();
		expand.setVisibility(View.VISIBLE);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View errandView = mInflater.inflate(
				R.layout.resources_top_check_layout, null);

		progressBar = (ProgressBar) errandView
				.findViewById(R.id.progressbar_value);
		progressBar.setMax(100);
		progressBar.setProgress(0);

		expand.addView(errandView);

		percentText = (TextView) errandView
				.findViewById(R.id.progressbar_percent);
		messageText = (TextView) errandView
				.findViewById(R.id.progressbar_tip);
		messageText.setText(R.string.cloud_recover_doing_tips);

		dialog.getMessageTextView().setVisibility(View.GONE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getCancelButton().setText(R.string.gloab_cancel_title);
		dialog.getCancelButton().setTextColor(
				getResources().getColor(R.color.app_text_gray_1));
		dialog.getOkButton().setVisibility(View.GONE);
		dialog.setCancelButtonClickListener(new RecoverCancelClickListener(this));

		if (this == null || this.isFinishing()) {
			return;
		}

		// Task type 2 is recorded only when the dialog is actually about to be shown.
		CloudTaskState.getInstance().setTaskType(2);

		dialog.show();

	}

	
	/**
	 * Tells the user there is nothing to recover; only the OK button remains.
	 */
	final void showEmptyDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		CommonDialog emptyDialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		emptyDialog.getTitleTextView().setText(R.string.clound_recover);

		emptyDialog.setCanceledOnTouchOutside(false);

		String errorMsg = getResources().getString(
				R.string.cloud_recover_empty);

		emptyDialog.getMessageTextView().setText(errorMsg);
		emptyDialog.getCancelButton().setVisibility(View.GONE);
		emptyDialog.setOkButtonClickListener(new RecoverEmptyOkListener(this, emptyDialog));

		if (this == null || this.isFinishing()) {
			return;
		}

		emptyDialog.show();
	}
	
	private boolean isActivityGone() {
		return this == null || this.isFinishing();
	}
	
	/**
	 * Package visibility lets other classes in this package read and write stage, tickCount and
	 * progressValue.
	 */
	int stage;

	/**
	 * Reset to 0 by every startTimer call.
	 */
	int tickCount = 0;
	
	Handler timerHandler = new RecoverProgressHandler(this);
	
	int progressValue;
	
	/**
	 * Clears pending codes 0, -1 and 1 so only one chain exists, resets tickCount, then queues
	 * code 1 after 7000 ms.
	 */
	final void startTimer(){
		timerHandler.removeMessages(0);
		timerHandler.removeMessages(-1);
		timerHandler.removeMessages(1);
		tickCount = 0;
		timerHandler.sendEmptyMessageDelayed(1, 7000);
	}
	
	/**
	 * After the clear, -1 is sent at once so no queued tick follows the stop message.
	 */
	final void stopTimer(){
		timerHandler.removeMessages(0);
		timerHandler.removeMessages(-1);
		timerHandler.removeMessages(1);
		timerHandler.sendEmptyMessage(-1);
	}
	
	/**
	 * Guarded by bound, so repeated calls, or calls before a successful bind, do nothing.
	 */
	private void unbindRecoverService() {
		if (recoverConnection != null && bound) {
			unbindService(recoverConnection);
			bound = false;
		}
	}
}
