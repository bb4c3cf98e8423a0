/*
 * Account screen that shows the login state and the Sina, Tencent and Renren bindings, and starts
 * the actions on them. refreshAccountInfo draws everything from Config.getUser() and records, per
 * network, whether that network has a live binding. Sign-ins run through each network's SDK and
 * end in onSnsAuthResult or syncSnsAccount, which send the account to the server through
 * AccountMergeHelper. Replies come back through callback classes and AccountSettingHandler
 * messages. A receiver registered in onCreate and unregistered in onDestroy watches the sync
 * broadcasts.
 */
package so.contacts.hub.ui.more;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.weibo.ApiKeys;
import com.obvezo.core.weibo.OAuthToken;
import com.renn.rennsdk.RennClient;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;

import so.contacts.hub.R;
import so.contacts.hub.circle.AccountMergeHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.User;
import so.contacts.hub.http.bean.UnBindingSnsExRequest;
import so.contacts.hub.service.sync.SyncScheduler;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.ProgressDialog;

/**
 * 帐号设置：登录（手机号或新浪、腾讯、人人帐号）、绑定和解绑社交帐号、同步、退出登录。
 * Opened with the extra "forward"="force_close" by screens that need a login: after a login the
 * screen then says so and closes itself (message 4 of AccountSettingHandler).
 * Platform codes: 1 Sina, 2 Tencent, 3 Renren.
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {

	/** Request codes of the screens this one opens. */
	private static final int REQUEST_MOBILE_LOGIN = 1;
	/**
	 * Both mobile screens end the same way in onActivityResult: an OK result finishes the login.
	 */
	private static final int REQUEST_MOBILE_ACTION = 2;

	/** Messages: 1 Renren token fetched, 2 logged in, 3 logged out, 4 close after a forced login. */
	public final Handler handler = new AccountSettingHandler(this);

	/**
	 * The "c_setting" preferences, opened in onCreate.
	 */
	SharedPreferences prefs;

	/** Set by the extra "forward"="force_close": close the screen once logged in. */
	boolean forceCloseFlag;

	/**
	 * Used by showMessage and closed by dismissProgress, including from onDestroy.
	 */
	ProgressDialog progressDialog;

	/** The sync button; it spins while a sync that this screen asked for runs. */
	ImageView refreshButton;

	/** True from a sync started here until its "sync_completion" broadcast. */
	boolean shareRequested;

	/** True while the network has no live binding, so a click signs in instead of unbinding. */
	boolean sinaExpired = true;
	/**
	 * The initial true values are overwritten by refreshAccountInfo in onCreate.
	 */
	boolean tencentExpired = true;
	boolean renrenExpired = true;

	private TextView accountNameView;
	private TextView accountMobileView;
	private TextView sinaStatusView;
	private TextView tencentStatusView;
	private TextView renrenStatusView;
	private Button mobileLoginButton;
	private View bindMobileLayout;
	private View modifyPasswordLayout;
	private View syncLayout;
	private Button logoutButton;

	/**
	 * Kept so that a sign-in started from the dialog's relogin button can close the dialog first.
	 */
	private CommonDialog unbindDialog;
	/**
	 * Registered in onCreate for "sync_begin" and "sync_completion" and unregistered in onDestroy.
	 */
	private SyncCompletionReceiver syncReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setting_activity);
		prefs = getSharedPreferences("c_setting", MODE_PRIVATE);
		// Calling equals on the literal keeps a missing extra, which is null, from throwing.
		forceCloseFlag = "force_close".equals(getIntent().getStringExtra("forward"));
		// The views must exist before refreshAccountInfo writes into them.
		initViews();
		refreshAccountInfo();

		syncReceiver = new SyncCompletionReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("sync_begin");
		filter.addAction("sync_completion");
		registerReceiver(syncReceiver, filter);
	}

	private void initViews() {
		((TextView) findViewById(R.id.title)).setText(R.string.account_setting_title);
		findViewById(R.id.account_back).setOnClickListener(this);
		accountNameView = (TextView) findViewById(R.id.account_name);
		accountMobileView = (TextView) findViewById(R.id.account_mobile);
		mobileLoginButton = (Button) findViewById(R.id.account_mobile_login);
		mobileLoginButton.setOnClickListener(this);
		bindMobileLayout = findViewById(R.id.account_bind_mobile);
		bindMobileLayout.setOnClickListener(this);
		modifyPasswordLayout = findViewById(R.id.account_modify_password);
		modifyPasswordLayout.setOnClickListener(this);
		sinaStatusView = (TextView) findViewById(R.id.account_sina_status);
		tencentStatusView = (TextView) findViewById(R.id.account_tencent_status);
		renrenStatusView = (TextView) findViewById(R.id.account_renren_status);
		// The network rows use their own listener classes; every other clickable view goes through
		// onClick below.
		findViewById(R.id.account_sina).setOnClickListener(new SinaAuthClickListener(this));
		findViewById(R.id.account_tencent).setOnClickListener(new TencentAuthClickListener(this));
		findViewById(R.id.account_renren).setOnClickListener(new RenrenAuthClickListener(this));
		syncLayout = findViewById(R.id.account_sync);
		refreshButton = (ImageView) findViewById(R.id.account_sync_btn);
		refreshButton.setOnClickListener(this);
		logoutButton = (Button) findViewById(R.id.account_logout);
		logoutButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_back:
			finish();
			break;
		case R.id.account_mobile_login:
			startActivityForResult(new Intent(this, MobileToLoginActivity.class),
					REQUEST_MOBILE_LOGIN);
			break;
		case R.id.account_bind_mobile:
			startActivityForResult(new Intent(this, MobileActionActivity.class),
					REQUEST_MOBILE_ACTION);
			break;
		case R.id.account_modify_password:
			startActivity(new Intent(this, ModifyActivity.class));
			break;
		case R.id.account_sync_btn:
			// The receiver reacts only while shareRequested is set, so only this sync moves the
			// button.
			shareRequested = true;
			SyncScheduler.startSyncService(this, 4);
			break;
		case R.id.account_logout:
			// Logging out waits for the OK button of this dialog.
			CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
			dialog.setTitle(R.string.account_logout);
			dialog.getMessageTextView().setText(R.string.account_logout_confirm);
			dialog.setOkButtonClickListener(new LogoutConfirmListener(this, dialog));
			dialog.setCancelButtonClickListener(new DialogDismissListener(this, dialog));
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled screen leaves the state unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		// RESULT_OK tells whoever opened this screen that a login happened, even if the user later
		// leaves with back.
		if (requestCode == REQUEST_MOBILE_LOGIN || requestCode == REQUEST_MOBILE_ACTION) {
			// The mobile screens logged the user in; message 2 finishes the login here.
			setResult(RESULT_OK);
			handler.sendEmptyMessage(2);
		} else if (requestCode == AccountMergeHelper.REQUEST_MERGE_ACCOUNT) {
			// A merge started by a sign-in has ended with the merged account logged in.
			setResult(RESULT_OK);
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver and the Tencent SSO listener are released here, matching registerReceiver
		// in onCreate and AuthHelper.register in loginTencent.
		super.onDestroy();
		unregisterReceiver(syncReceiver);
		AuthHelper.unregister(this);
		// The dialog is closed so that its window does not outlive the activity.
		dismissProgress();
	}

	/**
	 * Shows the user, the state of each network and the buttons that fit being logged in or not.
	 */
	void refreshAccountInfo() {
		User user = Config.getUser();
		boolean login = user.isLogin();
		if (login) {
			accountNameView.setText(TextUtils.isEmpty(user.name) ? getString(R.string.account_no_name)
					: user.name);
		} else {
			accountNameView.setText(R.string.account_not_login);
		}
		// The masked mobile and the password change show only for a logged-in user with a mobile
		// number; everyone else is offered binding a mobile.
		if (login && !TextUtils.isEmpty(user.mobile)) {
			accountMobileView.setText(AccountMergeHelper.maskPhone(user.mobile));
			accountMobileView.setVisibility(View.VISIBLE);
			bindMobileLayout.setVisibility(View.GONE);
			modifyPasswordLayout.setVisibility(View.VISIBLE);
		} else {
			accountMobileView.setVisibility(View.GONE);
			bindMobileLayout.setVisibility(View.VISIBLE);
			modifyPasswordLayout.setVisibility(View.GONE);
		}
		mobileLoginButton.setVisibility(login ? View.GONE : View.VISIBLE);
		syncLayout.setVisibility(login ? View.VISIBLE : View.GONE);
		logoutButton.setVisibility(login ? View.VISIBLE : View.GONE);

		// The flags are rewritten on every call, so they match what the status views show.
		sinaExpired = showSnsState(sinaStatusView, user, 1);
		tencentExpired = showSnsState(tencentStatusView, user, 2);
		renrenExpired = showSnsState(renrenStatusView, user, 3);
	}

	/**
	 * Writes the network's state into the view and returns whether it has no live binding.
	 */
	private boolean showSnsState(TextView view, User user, int platform) {
		// A logged-out user sees every network as unbound, whatever isBind reports.
		if (!user.isLogin() || !user.isBind(platform)) {
			view.setText(R.string.account_sns_unbound);
			return true;
		}
		// An expired binding also returns true, the same as an unbound one.
		if (user.isExpired(platform)) {
			view.setText(R.string.account_sns_expired);
			return true;
		}
		String name = snsName(user, platform);
		// A bound network without a stored name shows the generic bound text.
		view.setText(TextUtils.isEmpty(name) ? getString(R.string.account_sns_bound) : name);
		return false;
	}

	private String snsName(User user, int platform) {
		switch (platform) {
		case 1:
			return user.sina_sns_name;
		case 2:
			return user.tencent_sns_name;
		// Any code other than 1 or 2 falls through to Renren's name.
		default:
			return user.renren_sns_name;
		}
	}

	/**
	 * After a login: a user who has not allowed contact matching is asked to allow it.
	 */
	void handleEnableConfig() {
		// A value of 1 returns early with no dialog; any other value shows the question.
		if (Config.getUser().isEnableContactMatch() == 1) {
			return;
		}
		CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		dialog.setTitle(R.string.account_contact_match_title);
		dialog.getMessageTextView().setText(R.string.account_contact_match_message);
		dialog.setOkButtonClickListener(new ContactMatchListener(this, dialog));
		dialog.setCancelButtonClickListener(new DialogDismissListener(this, dialog));
		dialog.show();
	}

	/** Shows the progress dialog with the given text, or changes the text of the one shown. */
	void showMessage(int messageId) {
		// runOnUiThread lets worker threads call this; on the main thread it runs at once.
		runOnUiThread(new ProgressDialogRunnable(this, messageId));
	}

	void dismissProgress() {
		// Does nothing when no dialog was made or it is already closed, so onDestroy and the
		// callbacks can all call it.
		if (progressDialog != null && progressDialog.isShowing()
				&& progressDialog.getWindow() != null) {
			progressDialog.dismiss();
		}
	}

	/** Logs out in the background; message 3 closes the screen. */
	void logout() {
		showMessage(R.string.account_logout_progress);
		new Thread(new LogoutRunnable(this)).start();
	}

	void loginSina() {
		// Closes the unbind dialog in case the sign-in came from its relogin button; the result
		// arrives in SinaLoginCallback.
		dismissUnbindDialog();
		Config.longinSns(this, 1, new SinaLoginCallback(this));
	}

	/**
	 * Tries the sign-on through an installed Tencent Weibo client first; without one, signs in on
	 * a background thread through the web page.
	 */
	void loginTencent() {
		dismissUnbindDialog();
		// The listener must be registered before auth, because the client's answer comes back
		// through it.
		AuthHelper.register(this, ApiKeys.TENCENT_APP_KEY, ApiKeys.TENCENT_APP_SECRET,
				new TencentAuthListener(this));
		if (!AuthHelper.auth(this, "")) {
			// The unused SSO listener is unregistered before the web fallback starts.
			AuthHelper.unregister(this);
			new Thread(new SnsLoginRunnable(this)).start();
		}
	}

	void loginRenren() {
		dismissUnbindDialog();
		RennClient client = new RennClient();
		// The listener gets the same client instance that performs the login.
		client.setLoginListener(new RennLoginListener(this, client));
		client.login(this);
	}

	/**
	 * A sign-in result in the form "uid&access token&refresh token&expiry": the token is kept for
	 * the network and the account is bound with it.
	 */
	void onSnsAuthResult(int platform, String result) {
		// For "42&abc&def&3600", uid is 42, the access token abc, the refresh token def and the
		// expiry 3600; for "42&abc" the last two stay null instead of throwing.
		String[] parts = result.split("&");
		OAuthToken token = new OAuthToken();
		token.uid = parts[0];
		token.accessToken = parts.length > 1 ? parts[1] : null;
		token.refreshToken = parts.length > 2 ? parts[2] : null;
		token.expiresIn = parts.length > 3 ? parts[3] : null;
		// The token is set on the user first; the server is then told only the uid and the access
		// token.
		Config.getUser().setSnsToken(token, platform);
		syncSnsAccount(token.uid, platform, token.accessToken);
	}

	/**
	 * Sends the network account to the server, which logs in with it or binds it to the account;
	 * AuthResultCallback hears the answer.
	 */
	void syncSnsAccount(String uid, int platform, String accessToken) {
		showMessage(R.string.account_binding_progress);
		// These are static fields shared through AccountMergeHelper, so a later sign-in overwrites
		// them.
		AccountMergeHelper.accessToken = accessToken;
		AccountMergeHelper.bindingSnsId = platform;
		AccountMergeHelper.authorizeSource(this, false, uid, platform, accessToken,
				new AuthResultCallback(this, platform));
	}

	/**
	 * Asks about a live binding: unbind it, or (Sina, Tencent) sign in to it again.
	 */
	void showUnbindDialog(int platform) {
		User user = Config.getUser();
		CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		// platform - 1 maps codes 1 to 3 onto the array, so Tencent, code 2, reads index 1.
		String network = getResources().getStringArray(R.array.account_sns_names)[platform - 1];
		String name = snsName(user, platform);
		dialog.setTitle(network);
		dialog.getMessageTextView().setText(getString(R.string.account_unbind_message,
				TextUtils.isEmpty(name) ? network : name));
		dialog.getOkButton().setText(R.string.account_unbind);
		dialog.setOkButtonClickListener(new UnbindConfirmListener(this, dialog, platform));
		switch (platform) {
		case 1:
			dialog.getCancelButton().setText(R.string.account_relogin);
			dialog.setCancelButtonClickListener(new SinaUnbindClickListener(this));
			break;
		case 2:
			dialog.getCancelButton().setText(R.string.account_relogin);
			dialog.setCancelButtonClickListener(new TencentUnbindClickListener(this));
			break;
		// Renren, or any other code, keeps the default cancel text and gets no relogin choice.
		default:
			dialog.setCancelButtonClickListener(new DialogDismissListener(this, dialog));
			break;
		}
		dialog.setCanceledOnTouchOutside(true);
		// Kept so that dismissUnbindDialog can close it when a relogin starts.
		unbindDialog = dialog;
		dialog.show();
	}

	private void dismissUnbindDialog() {
		if (unbindDialog != null && unbindDialog.isShowing()) {
			unbindDialog.dismiss();
		}
		// Cleared in every case, so the next call finds no dialog.
		unbindDialog = null;
	}

	/** Asks the server to drop the binding of the network. */
	void unbindSns(int platform) {
		UnBindingSnsExRequest request = new UnBindingSnsExRequest(
				Config.getUser().getSnsID(platform), platform);
		// Unlike the other posts in this class, this overload is given a message to show while it
		// runs.
		Config.asynPost(this, getString(R.string.account_unbinding_progress), request.getData(),
				new UnbindCallback(this, request, platform));
	}

	/** The server dropped the binding: forget it here too. */
	void onSnsUnbound(int platform) {
		User user = Config.getUser();
		// All four fields of the network are cleared; an unknown code clears nothing but still
		// saves and shows the success toast.
		switch (platform) {
		case 1:
			user.sina_sns_uid = null;
			user.sina_sns_name = null;
			user.sina_sns_avatar = null;
			user.sina_sns_assess_token = null;
			break;
		case 2:
			user.tencent_sns_uid = null;
			user.tencent_sns_name = null;
			user.tencent_sns_avatar = null;
			user.tencent_sns_assess_token = null;
			break;
		case 3:
			user.renren_sns_uid = null;
			user.renren_sns_name = null;
			user.renren_sns_avatar = null;
			user.renren_sns_assess_token = null;
			break;
		default:
			break;
		}
		// Saved before the redraw, so the stored user matches what refreshAccountInfo then shows.
		user.save();
		Toast.makeText(this, R.string.account_unbind_success, Toast.LENGTH_LONG).show();
		// The redraw recomputes that network's flag from the cleared fields.
		refreshAccountInfo();
	}
}
