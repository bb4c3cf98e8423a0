/*
 * Confirms the user's mobile number using a code entered by hand, in one of two modes chosen by an
 * intent extra. In normal mode the resend button texts a code to the mobile and starts a
 * once-a-second poll through the handler, shown as progress in a dialog the user cannot cancel;
 * submit passes the typed code to AccountMergeHelper.activeMobile. In merge mode resend is hidden,
 * and submit merges accounts through AccountMergeHelper.mergeUserByMobile, using the merge
 * target's first mobile. The poll messages use the what value taken from the intent.
 */
package so.contacts.hub.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;

import com.obvezo.core.StatusListener;
import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.circle.AccountMergeHelper;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

public class ManualCheckMobileActivity extends Activity implements View.OnClickListener {
	EditText codeEdit;
	String   mobile;
	Button   submitButton, resendButton;
	boolean  mergeMode;
	ProgressBar progressBar;
	CommonDialog progressDialog;
	/** 轮询消息使用的what值 */
	int what;
	ContactsApp app;
	Handler  handler = new ManualCheckHandler(this);

	private void initViews() {
		codeEdit = (EditText) findViewById(R.id.code_edit);
		submitButton = (Button) findViewById(R.id.btn_submit);
		resendButton = (Button) findViewById(R.id.btn_resend);
		submitButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		((TextView)findViewById(R.id.tab_title)).setText(R.string.title_manual_check);
		findViewById(R.id.bottom_layout).setOnClickListener(this);
	}

	/**
	 * Handles one poll step. A non-empty result ends the poll: the progress dialog is closed and
	 * listener.onStart runs. Otherwise the progress value (1 if absent) is shown, and a new
	 * message with progress + 1 is posted a second later. Reaching 30 instead closes the dialog,
	 * records a failure event, shows a toast and re-enables resend. Starting from 1 this gives 30
	 * steps, ending about 30 seconds after the resend tap.
	 */
	final void handleVerifyResult(Message msg, String result, int what, StatusListener listener) {
        if (!TextUtils.isEmpty(result)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                if (progressDialog != null && progressDialog.getWindow() != null) {
                    progressDialog.dismiss();
                }
            }
            listener.onStart();
        } else {
	    	int progress = msg.getData().getInt("progress", 1);
	        if (progress == 30) {
	        	if (progressDialog != null && progressDialog.isShowing()) {
		            if (progressDialog != null && progressDialog.getWindow() != null) {
		                progressDialog.dismiss();
		            }
	        	}
				MobclickAgent.onEvent(getApplicationContext(), "log_manual_read_sms_fail");
				Toast.makeText(this, "自助验证失败", Toast.LENGTH_SHORT).show();
	            resendButton.setClickable(true);
	            return;
	        }
	        progressBar.setProgress(progress);
			Message aMsg = new Message();
			aMsg.what = what;
			Bundle data = aMsg.getData();
			data.putInt("progress", progress + 1);
			handler.sendMessageDelayed(aMsg, 1000);
        }
	}

	private void sendVerifyCode() {
		String circleName = app.getCurrentCircleName();
		if (TextUtils.isEmpty(circleName)) {
			// With no current circle name, a random code from 100 to 999 is drawn: nextInt(900)
			// gives 0 to 899, plus 100.
			int number = new SecureRandom().nextInt(999 - 100 + 1) + 100;
			circleName = ""+number;
		}
		// The code is stored on the app; a name already set is sent unchanged instead of drawing a
		// new one.
		app.setCurrentCircleName(circleName);
		String smsContent = "你的验证码是:" + circleName;
		ContactsUtils.sendSms(ManualCheckMobileActivity.this, mobile, smsContent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_layout:
			finish();
			break;
		case R.id.btn_submit:
			String code = codeEdit.getText().toString();
			// Empty input is ignored.
			if (TextUtils.isEmpty(code)) {
				break;
			}
			if (mergeMode) {
				if (AccountMergeHelper.mergeTargetUser != null) {
					// In merge mode the target's first mobile replaces the one from the intent
					// whenever a target exists.
					mobile = AccountMergeHelper.mergeTargetUser.mobiles.get(0);
				}
				AccountMergeHelper.mergeUserByMobile(this, mobile, code, AccountMergeHelper.findSelectedBinding(), null);
			} else {
				AccountMergeHelper.activeMobile(this, mobile, code, null);
			}
			break;
		case R.id.btn_resend: // 重新发送，自助认证
			// Resend is disabled here; in normal mode handleVerifyResult makes it clickable again
			// only when the poll runs out.
			resendButton.setClickable(false);
			if (mergeMode) {
	    	  	AccountMergeHelper.agreeMerge(this, AccountMergeHelper.mergeTargetUser, new ManualCheckProgressCallback(this));
	        } else {
				View progressContent = getLayoutInflater().inflate(R.layout.progress_bar, null);
	        	progressBar = (ProgressBar)progressContent.findViewById(R.id.id_progress_bar);
	        	progressBar.setMax(30);
	        	progressBar.setProgress(1);
		        progressDialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		        progressDialog.setTitle(R.string.manual_proving_hint);
		        FrameLayout expandFrameLayout = progressDialog.getExpandFrameLayout();
		        expandFrameLayout.setVisibility(View.VISIBLE);
		        expandFrameLayout.addView(progressContent);
		        progressDialog.getMessageTextView().setVisibility(View.GONE);
		        progressDialog.hideBottom();
		        progressDialog.setCanceledOnTouchOutside(false);
		        // The user cannot cancel the dialog, and in this code it closes only through
		        // handleVerifyResult.
		        progressDialog.setCancelable(false);
		        progressDialog.show();
				sendVerifyCode();
				// 每隔一秒钟检查是否收到信息
				Message msg = new Message();
				// The first poll message starts the count at 1, one second after the code is sent.
				msg.what = what;
				msg.getData().putInt("progress", 1);
				handler.sendMessageDelayed(msg, 1000);
	        }
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_check_mobile);
		app = (ContactsApp) getApplicationContext();
		initViews();
		mobile = getIntent().getStringExtra("mobile");
		what = getIntent().getIntExtra("what", 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending poll messages with what 1 or 2 so they do not fire after the screen is
		// gone.
		handler.removeMessages(1);
		handler.removeMessages(2);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The mode is read again on every start, and it decides whether resend is offered.
		mergeMode = getIntent().getBooleanExtra("isToMergeUserAccountData", false);
		if (mergeMode) {
			resendButton.setVisibility(View.GONE);
			((TextView) findViewById(R.id.verify_hint)).setText(getString(R.string.manual_check_merge));
		} else {
			resendButton.setVisibility(View.VISIBLE);
			String content = getResources().getString(R.string.manual_check_hint);
			((TextView)findViewById(R.id.verify_hint)).setText(content);
		}
	}
}
