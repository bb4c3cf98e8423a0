package com.gallavio.authenticator;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallavio.net.NetworkUtilities;

import so.contacts.hub.R;

/**
 * 执行登录操作并返回认证结果
 * 
 * 如果成功，将设置登录信息保存，并返回认证信息至 Account Manager.
 */
public class AuthenticatorActivity extends AccountAuthenticatorActivity {
	private static final int DIALOG_PROGRESS = 0;
	private static final String TAG = "AuthenticatorActivity";

	/**
	 * When true, a successful login only confirms the credentials of the
	 * existing account.
	 */
	private Boolean confirmCredentials = false;

	private EditText passwordField;
	private EditText usernameField;
	private TextView messageView;

	/** Was the original caller asking for an entirely new account? */
	protected boolean isAddingAccount = false;

	private AccountManager accountManager;
	/* user data to send back to the AccountManager. */
	private String authToken;
	private String accountType;

	/* user input */
	private String username;
	private String password;
	private final Handler handler = new Handler();

	private CharSequence getValidationMessage() {
		getString(R.string.loginactivity_passwordshort);
		if (TextUtils.isEmpty(username)) {
			return this.getText(R.string.loginactivity_nameerror);
		} else if (TextUtils.isEmpty(password)) {
			return this.getText(R.string.loginactivity_passworderror);
		} else {
			return null;
		}
	}

	/**
	 * Stores the password for the account and sets the result in the
	 * AccountAuthenticatorResponse to indicate if the password was validated
	 * or not.
	 * 
	 * @param result
	 *            boolean containing the result of the password check.
	 */
	protected void finishConfirmCredentials2(boolean result) {
		Log.i(TAG, "finishConfirmCredentials()");
		final Account account = new Account(username, "com.example.android.samplesync");
		accountManager.setPassword(account, password);

		final Intent intent = new Intent();
		intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, result);

		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Called after a successful authentication. Adds the account or updates
	 * its password and sets the AccountAuthenticatorResult which is sent back
	 * to the caller. The password is also returned as the auth token.
	 */
	protected void finishLogin2() {
		Log.i(TAG, "finishLogin()");
		final Account account = new Account(username, "com.example.android.samplesync");
		if (isAddingAccount) {
			accountManager.addAccountExplicitly(account, password, null);
			ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
		} else {
			accountManager.setPassword(account, password);
		}
		final Intent intent = new Intent();
		authToken = password;
		intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
		intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.example.android.samplesync");
		if (accountType != null && accountType.equals("com.example.android.samplesync")) {
			intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
		}
		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Hides the progress UI for a lengthy operation.
	 */
	protected void hideProgress() {
		dismissDialog(DIALOG_PROGRESS);
	}

	/**
	 * Called when the authentication process completes.
	 * 
	 * @param success
	 *            whether the authentication succeeded.
	 */
	public void onAuthenticationResult2(boolean success) {
		Log.i(TAG, "onAuthenticationResult(" + success + ")");

		// Hide the progress dialog
		hideProgress();
		if (success) {
			if (!confirmCredentials) {
				finishLogin2();
			} else {
				finishConfirmCredentials2(true);
			}
		} else {
			Log.e(TAG, "onAuthenticationResult: failed to authenticate");
			if (isAddingAccount) {

				messageView.setText(this.getText(R.string.loginactivity_loginfail_text_both));
			} else {
				messageView.setText(this.getText(R.string.loginactivity_loginfail_text_pwonly));
			}
		}
	}

	/**
	 * Shows the progress UI for a lengthy operation.
	 */
	protected void showProgress() {
		showDialog(DIALOG_PROGRESS);
	}

	/**
	 * Handles onClick event on the Submit button. Sends username/password to
	 * the server for authentication.
	 */
	public void handleLogin(View view) {
		if (isAddingAccount) {
			username = usernameField.getText().toString();
		}
		password = passwordField.getText().toString();
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {

			messageView.setText(getValidationMessage());
		} else {

			// Show a progress dialog, and kick off a background task to perform the login
			this.showProgress();
			loginThread = NetworkUtilities.attemptAuth(username, password, handler,
					this);

		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		Log.i(TAG, "onCreate(" + icicle + ")");
		super.onCreate(icicle);
		accountManager = AccountManager.get(this);
		username = getIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		isAddingAccount = username == null;
		accountType = getIntent().getStringExtra(AccountAuthenticator.AUTH_TOKEN_TYPE);
		confirmCredentials = getIntent().getBooleanExtra(AccountAuthenticator.CONFIRM_CREDENTIALS, false);
		setContentView(R.layout.login_activity);
		usernameField = (EditText) findViewById(R.id.username_edit);
		passwordField = (EditText) findViewById(R.id.password_edit);
		messageView = (TextView) findViewById(R.id.message);
		usernameField.setText(username);
		usernameField.setEnabled(isAddingAccount);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final ProgressDialog dialog = new ProgressDialog(this);

		dialog.setMessage(this.getText(R.string.loginactivity_logindialog_message));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new ProgressCancelListener(this));

		return dialog;
	}

	Thread loginThread;
}
