/*
 * Screen for activating a phone account or binding a number to the logged-in account. Submit
 * stores the number in ContactsApp and posts the apply request, and MobileApplyCallback follows
 * up. showProgressDialog then starts a once-a-second tick that MobileActionHandler turns into
 * handleSmsResult calls. The wait ends when a code is found, when 30 ticks pass, or in onDestroy.
 * Manual checks open ManualCheckMobileActivity, and its OK result closes this screen too.
 */
package so.contacts.hub.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.StatusListener;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.circle.AccountMergeHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.ActiveMobileApplyRequest;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

/**
 * 手机帐号：注册（激活）手机号，或把已登录的第三方帐号并入手机帐号。
 * Step 1 (not logged in) activates a phone account, step 2 (logged in) binds the number to the
 * account. After the apply request the server sends a verification SMS; the SMS observer puts the
 * code it reads into ContactsApp (getCurrentRoomJid), which MobileActionHandler checks once a
 * second for up to 30 seconds before the manual check screen takes over.
 */
public class MobileActionActivity extends BaseActivity implements View.OnClickListener {

	/** True while this screen waits for the verification SMS; AccountMergeActivity words its tip by it. */
	public static boolean isSending = false;

	/**
	 * The application object whose room jid and tag carry the code and the number between this
	 * screen and the SMS observer.
	 */
	ContactsApp app;

	/** The number being activated or bound. */
	String mobile;

	private EditText mobileEdit;
	private EditText passwordEdit;
	private CommonDialog progressDialog;
	private ProgressBar progressBar;
	/** 1 activate, 2 bind to the logged-in account. */
	private int requestType;

	/**
	 * Its message what is the step, 1 or 2 as in requestType, and each message is one tick of the
	 * wait.
	 */
	final Handler handler = new MobileActionHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_action_activity);
		app = (ContactsApp) getApplicationContext();
		// Read once in onCreate, so a login made while this screen is open does not change the
		// step.
		requestType = Config.getUser().isLogin() ? 2 : 1;

		((TextView) findViewById(R.id.title)).setText(requestType == 2 ? R.string.mobile_action_bind_title
				: R.string.mobile_action_register_title);
		findViewById(R.id.mobile_action_back).setOnClickListener(this);
		mobileEdit = (EditText) findViewById(R.id.mobile_action_mobile);
		passwordEdit = (EditText) findViewById(R.id.mobile_action_password);
		findViewById(R.id.mobile_action_submit).setOnClickListener(this);
		findViewById(R.id.mobile_action_manual).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mobile_action_back:
			finish();
			break;
		case R.id.mobile_action_submit:
			// The number is trimmed but the password is taken exactly as typed.
			mobile = mobileEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString();
			if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
				Toast.makeText(this, R.string.mobile_login_empty, Toast.LENGTH_SHORT).show();
				break;
			}
			// The SMS observer looks for the code sent to this number; no code is read yet.
			app.setCurrentRoomJid("");
			// Set before posting, so the number is in place when the SMS arrives.
			app.setCurrentTag(mobile);
			// The third argument is 1 for binding and 0 for activating.
			ActiveMobileApplyRequest request = new ActiveMobileApplyRequest(mobile, password,
					requestType == 2 ? 1 : 0);
			// Without a ready SIM the SMS cannot be read here, so the user is asked to type the
			// code instead of waiting for it.
			Config.asynPost(this, getString(R.string.mobile_action_progress), request.getData(),
					new MobileApplyCallback(this, request, requestType, !isSimReady()));
			break;
		case R.id.mobile_action_manual:
			// The manual path needs only the number, not the password.
			mobile = mobileEdit.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(this, R.string.mobile_login_empty, Toast.LENGTH_SHORT).show();
				break;
			}
			// what is the step, so a bind opens the check in merge mode.
			openManualCheck(requestType);
			break;
		default:
			break;
		}
	}

	private boolean isSimReady() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// No telephony service counts as not ready.
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Waits for the verification SMS: a dialog that the user cannot dismiss, with a bar running
	 * from 1 to 30, one tick a second (message "what" of the handler).
	 */
	void showProgressDialog(int what) {
		// Set first, as it stays true until a code arrives, the manual check opens or the screen
		// is destroyed.
		isSending = true;
		View progressLayout = getLayoutInflater().inflate(
				R.layout.so_circle_progress_correspondence_close, null);
		progressBar = (ProgressBar) progressLayout.findViewById(R.id.progressBar);
		// The maximum of 30 matches the 30 ticks handleSmsResult allows.
		progressBar.setMax(30);
		progressBar.setProgress(1);
		progressDialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		FrameLayout frameLayout = progressDialog.getExpandFrameLayout();
		frameLayout.setVisibility(View.VISIBLE);
		frameLayout.addView(progressLayout);
		progressDialog.getMessageTextView().setVisibility(View.GONE);
		progressDialog.setCanceledOnTouchOutside(false);
		// Neither a touch outside nor back closes it; only dismissProgressDialog does.
		progressDialog.setCancelable(false);
		progressDialog.setTitle(R.string.accuracy_check);
		progressDialog.hideBottom();
		progressDialog.show();
		// The first tick carries progress 1 and arrives one second after the dialog shows.
		Message msg = new Message();
		msg.what = what;
		msg.getData().putInt("progress", 1);
		handler.sendMessageDelayed(msg, 1000);
	}

	private void dismissProgressDialog() {
		// Skipped when the dialog was never made, is already closed or has no window.
		if (progressDialog != null && progressDialog.isShowing()
				&& progressDialog.getWindow() != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * One tick of the wait: with a code (token) the wait ends and the step starts; otherwise the
	 * bar moves on, and at 30 the manual check takes over.
	 */
	final void handleSmsResult(Message msg, String token, int what, StatusListener listener) {
		// A non-empty token means the observer found a code.
		if (!TextUtils.isEmpty(token)) {
			dismissProgressDialog();
			// Pending ticks are removed so the wait cannot also time out after the step has
			// started.
			handler.removeMessages(what);
			isSending = false;
			// The listener then runs the step with the code.
			listener.onStart();
		} else {
			// Example: tick n carries n and arrives about n seconds after the dialog shows, so the
			// tick carrying 30 ends the wait after about 30 seconds.
			int progress = msg.getData().getInt("progress", 1);
			if (progress >= 30) {
				dismissProgressDialog();
				handler.removeMessages(what);
				openManualCheck(what);
			} else {
				// Nothing further is scheduled once this branch is not taken, so the ticks stop by
				// themselves.
				progressBar.setProgress(progress);
				Message next = new Message();
				next.what = what;
				next.getData().putInt("progress", progress + 1);
				handler.sendMessageDelayed(next, 1000);
			}
		}
	}

	/**
	 * Opens the screen where the user types the code or has it sent again; step 2 verifies it as a
	 * merge. Its result comes back in onActivityResult.
	 */
	void openManualCheck(int what) {
		// Clears the stored code so that a code read earlier is not taken as the new one.
		isSending = false;
		app.setCurrentRoomJid("");
		app.setCurrentTag(mobile);
		Intent i = new Intent(this, ManualCheckMobileActivity.class);
		// Step 2 makes the check verify the code as a merge into the logged-in account.
		i.putExtra("isToMergeUserAccountData", what == 2);
		i.putExtra("mobile", mobile);
		i.putExtra("what", what);
		startActivityForResult(i, AccountMergeHelper.REQUEST_MERGE_ACCOUNT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The manual check logged the user in: this screen is done as well.
		if (resultCode == RESULT_OK && requestCode == AccountMergeHelper.REQUEST_MERGE_ACCOUNT) {
			// Passes the success on to whatever started this screen.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending ticks of both steps are removed so none runs after the screen is gone.
		handler.removeMessages(1);
		handler.removeMessages(2);
		// The flag is static and outlives the screen, so it is reset here.
		isSending = false;
		dismissProgressDialog();
	}
}
