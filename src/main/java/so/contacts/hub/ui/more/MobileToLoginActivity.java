/*
 * Signs the user in with a mobile number and a password. onCreate wires the back and submit
 * buttons to onClick. On submit, both fields must be non-empty; if so, it shows a progress dialog
 * the user cannot cancel and posts a MobileLoginRequest asynchronously, with a MobileLoginCallback
 * that is given this activity and the request. showProgress and dismissProgress share the single
 * progressDialog field, and onDestroy dismisses any dialog still showing.
 */
package so.contacts.hub.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.MobileLoginRequest;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.ProgressDialog;

/**
 * 手机号登录: mobile number and password go to the server (MobileLoginCallback); after the login
 * is handled (helper.LoginCallback) the screen closes with RESULT_OK.
 */
public class MobileToLoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read only on submit. The mobile number is trimmed; the password is taken exactly as typed.
	 */
	EditText mobileEdit;

	EditText passwordEdit;

	/**
	 * Null until the first submit; after that, showProgress either reuses this dialog or replaces
	 * it.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_login_activity);
		((TextView) findViewById(R.id.title)).setText(R.string.mobile_login_title);
		findViewById(R.id.mobile_login_back).setOnClickListener(this);
		mobileEdit = (EditText) findViewById(R.id.mobile_login_mobile);
		passwordEdit = (EditText) findViewById(R.id.mobile_login_password);
		findViewById(R.id.mobile_login_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mobile_login_back:
			finish();
			break;
		case R.id.mobile_login_submit:
			// Only the number is trimmed, so a password made of spaces counts as non-empty and is
			// sent unchanged.
			String mobile = mobileEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString();
			// An empty field shows a toast and leaves the switch, so neither a dialog nor a
			// request is started.
			if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
				Toast.makeText(this, R.string.mobile_login_empty, Toast.LENGTH_SHORT).show();
				break;
			}
			// The dialog is put up before the post, so it is already showing when the callback
			// runs.
			showProgress(R.string.mobile_login_progress);
			MobileLoginRequest request = new MobileLoginRequest(mobile, password);
			Config.asynPost(request.getData(), new MobileLoginCallback(this, request));
			break;
		default:
			break;
		}
	}

	/** Shows the progress dialog with the given text, or changes the text of the one shown. */
	void showProgress(int messageId) {
		// A new dialog is made when none exists or the last one is no longer showing. A showing
		// dialog only gets its text changed, so repeated calls never stack dialogs.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(this, getString(messageId));
			progressDialog.setCancelable(false);
		} else {
			progressDialog.setMessage(getString(messageId));
		}
	}

	public void dismissProgress() {
		// Calling this twice does nothing the second time, because isShowing is false after the
		// first dismiss.
		if (progressDialog != null && progressDialog.isShowing()
				&& progressDialog.getWindow() != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps a dialog that is still showing from staying attached to the destroyed activity.
		dismissProgress();
	}
}
