/*
 * Runs the cloud backup screen. onCreate loads the layout, attaches one shared click listener to
 * the back area and both buttons, stores the activity as context, and starts a recover pass
 * through CloudRecoverManager. A backup binds CloudBackupService through bindBackupService and is
 * torn down by stopBackup, which also stops the progressHandler ticks begun by startProgressTimer.
 * The dialog field holds the current progress dialog, and every show method dismisses it first.
 * onStop reads that dialog together with the task type in CloudTaskState to post an ongoing
 * notification when the screen is left during a task.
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

import so.contacts.hub.R;
import so.contacts.hub.cloudbackupandrecover.CloudBackupManager;
import so.contacts.hub.cloudbackupandrecover.CloudRecoverManager;
import so.contacts.hub.core.Config;
import so.contacts.hub.service.CloudBackupService;
import so.contacts.hub.util.ActivityStateUtil;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

public class CloudBackupActivity extends Activity {

	TextView percentText;
	protected CommonDialog dialog;

	/**
	 * Maximum of the progress bar, so progress values are read on a scale of 0 to 100.
	 */
	private final int    maxProgress = 100;
	TextView  tipText;

	ProgressBar progressBar;

	Context context;

	CloudBackupHelper helper;

	// 备份服务
	CloudBackupService backupService;

	// 服务连接
	public BackupServiceConnection backupConnection;

	// 备份服务是否绑定
	private boolean bound = false;
	
	TextView statusText;
	
	Handler handler = new BackupHandler(this);

	private Thread workerThread = new Thread(new BackupRunnable(
			this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cloud_back_up);

		initViews();

		// context is assigned only here, so the notifier calls in onResume, onStop and startBackup
		// all depend on onCreate having run first.
		initState();

		// fromCreate is true here so the recover listener can tell this start came from screen
		// creation.
		startRecover(true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clears any backup notification once the screen is visible again.
		CloudBackupNotifier.getInstance().cancel(context);
	}

	@Override
	protected void onStop() {
		// An ongoing notification is posted only when the progress dialog in the dialog field is
		// still showing and CloudTaskState reports a non-zero task type, which showProgressDialog
		// sets to 1.
		if (dialog != null && dialog.isShowing() && CloudTaskState.getInstance().getTaskType() != 0) {
			CloudBackupNotifier.getInstance().showOngoing(context, true);
		}

		super.onStop();
	}

	private void initState() {
		context = this;

		helper = new CloudBackupHelper(this);

	}

	private void initViews() {
		RelativeLayout backup_layout = (RelativeLayout) findViewById(R.id.back);

		TextView top_bar_txt = (TextView) findViewById(R.id.top_bar_txt);

		leftButton = (Button) findViewById(R.id.cloud_backup_start_button);
		rightButton = (Button) findViewById(R.id.cloud_backup_recover_button);

		statusText = (TextView) findViewById(R.id.cloud_backup_tip_status);

		top_bar_txt.setText(getResources().getString(R.string.clound_backup));
		backup_layout.setOnClickListener(clickListener);

		// clickListener is declared further down, but field initializers run when the activity is
		// constructed, before onCreate, so it is already set here.
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);

	}

	// 按钮的点击事件的处理
	private View.OnClickListener clickListener = new BackupClickListener(this);

	private void startRecover(boolean fromCreate) {
		// 先停止可能正在进行的恢复
		stopRecover();
		BackupRecoverListener recoverListener = new BackupRecoverListener(this, fromCreate);
		// The listener is set before start() so callbacks from this run reach a
		// BackupRecoverListener that carries the fromCreate flag.
		CloudRecoverManager.createInstance(Config.mContext).setOnRecoverListener(recoverListener);
		CloudRecoverManager.getInstance().start();
	}

	/**
	 * Posts a fresh notification only when the activity is not finishing and this class is not the
	 * top activity. Any earlier notification is cancelled before show(context, false, fromDialog).
	 */
	final void startBackup(boolean fromDialog) {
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
	 * Ends any earlier binding first so two connections are never held. bound keeps the
	 * bindService result, so unbindBackupService unbinds only a binding that succeeded.
	 */
	final void bindBackupService() {

		// 确保不会开启两个Service的连接
		stopBackup();

		// 创建一个 ServiceConnection 来链接到服务
		backupConnection = new BackupServiceConnection(this);

		// 绑定备份分析服务
		bound = bindService(new Intent(Config.mContext,
				CloudBackupService.class), backupConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Unbinding always happens. The manager stop and the progress timer stop run only when a
	 * CloudBackupManager instance exists; with none, the timer is left as it is.
	 */
	final void stopBackup() {

		// 与service断开连接
		unbindBackupService();

		if (CloudBackupManager.getInstance() != null) {
			CloudBackupManager.getInstance().stop();
			stopProgressTimer();
		}

	}

	final void stopRecover() {

		if (CloudRecoverManager.getInstance() != null) {
			CloudRecoverManager.getInstance().stop();
		}

	}

	/**
	 * Replaces any current dialog with a non-cancellable progress dialog whose only visible button
	 * is cancel. It is kept in the dialog field so onStop can check it.
	 */
	final void showProgressDialog() {

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		dialog.getTitleTextView().setText(R.string.batch_backup_progress_title);
		FrameLayout expand = dialog.getExpandFrameLayout();
		expand.setVisibility(View.VISIBLE);
		View errandView = LayoutInflater.from(this).inflate(
				R.layout.resources_top_check_layout, null);

		progressBar = (ProgressBar) errandView
				.findViewById(R.id.progressbar_value);
		progressBar.setMax(maxProgress);
		progressBar.setProgress(0);

		expand.addView(errandView);

		percentText = (TextView) errandView
				.findViewById(R.id.progressbar_percent);
		tipText = (TextView) errandView.findViewById(R.id.progressbar_tip);
		tipText.setText(R.string.progress_tip);

		dialog.getMessageTextView().setVisibility(View.GONE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getCancelButton().setText(R.string.gloab_cancel_title);
		dialog.getCancelButton().setTextColor(
				getResources().getColor(R.color.app_text_gray_1));
		dialog.getOkButton().setVisibility(View.GONE);
		dialog.setCancelButtonClickListener(new BackupCancelClickListener(this));

		if (this == null || this.isFinishing()) {
			return;
		}

		// Task type 1 is recorded only when the dialog is really going to be shown, just before
		// show().
		CloudTaskState.getInstance().setTaskType(1);

		dialog.show();

	}

	/**
	 * The confirm dialog stays local and never goes into the dialog field, so onStop ignores it
	 * and a later show call does not dismiss it. The OK and cancel listeners are given this
	 * instance.
	 */
	final  void showConfirmDialog() {

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		CommonDialog confirmDialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		confirmDialog.getTitleTextView().setVisibility(View.VISIBLE);
		confirmDialog.getTitleTextView().setText(R.string.batch_alert_title);
		confirmDialog.getOkButton().setText(R.string.batch_start_now);

		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.getCancelButton().setText(R.string.gloab_cancel_title);

		confirmDialog.getMessageTextView().setText(R.string.batch_alert_msg);
		confirmDialog.setOkButtonClickListener(new BackupConfirmOkListener(this,
				confirmDialog));
		confirmDialog.setCancelButtonClickListener(new BackupConfirmCancelListener(
				this, confirmDialog));

		if (this == null || this.isFinishing()) {
			return;
		}

		confirmDialog.show();

	}
	
	private Button leftButton;
	
	private Button rightButton;

	/**
	 * Clears pending messages with codes 0, -1 and 1 so only one chain is queued, resets
	 * progressLimit to 90, then queues code 1 after 5000 ms.
	 */
	final void startProgressTimer() {

		progressHandler.removeMessages(0);
		progressHandler.removeMessages(-1);
		progressHandler.removeMessages(1);
		progressLimit = 90;
		progressHandler.sendEmptyMessageDelayed(1, 5000);
	}

	/**
	 * Clears the same three codes and then sends -1 at once, so no queued tick can arrive after
	 * the stop message.
	 */
	final void stopProgressTimer() {

		progressHandler.removeMessages(0);
		progressHandler.removeMessages(-1);
		progressHandler.removeMessages(1);
		progressHandler.sendEmptyMessage(-1);

	}

	private boolean isActivityGone() {
		return this == null || this.isFinishing();
	}

	/**
	 * Reset to 90 on each startProgressTimer call. Package visibility lets other classes in this
	 * package read it.
	 */
	int progressLimit = 90;

	Handler progressHandler = new BackupProgressHandler(this);

	/**
	 * Guarded by bound, so calling it twice or before any bind is a no-op.
	 */
	private void unbindBackupService() {
		if (backupConnection != null && bound) {
			unbindService(backupConnection);
			bound = false;
		}
	}

	/**
	 * The error code is put into the resource string with String.format; for example, code 3 fills
	 * the format's placeholder. Only the OK button is shown.
	 */
	private void showErrorDialog(int errorCode) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		CommonDialog errorDialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		errorDialog.getTitleTextView().setVisibility(View.VISIBLE);
		errorDialog.getTitleTextView().setText(R.string.cloud_backup_error_title);

		errorDialog.setCanceledOnTouchOutside(false);
		errorDialog.getCancelButton().setText(R.string.gloab_cancel_title);

		String errorMsg = String.format(getResources().getString(
				R.string.cloud_backup_error), errorCode);

		errorDialog.getMessageTextView().setText(errorMsg);

		errorDialog.getCancelButton().setVisibility(View.GONE);
		errorDialog.setOkButtonClickListener(new BackupErrorOkListener(this,
				errorDialog));

		if (this == null || this.isFinishing()) {
			return;
		}

		errorDialog.show();
	}
}
