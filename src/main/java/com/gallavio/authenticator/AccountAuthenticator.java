/*
 * Answers the Android account framework for the sync account type. Adding, updating or confirming
 * an account without a password returns a bundle whose KEY_INTENT opens AuthenticatorActivity,
 * carrying the caller's response so the screen can answer it. A token request re-checks the stored
 * password with NetworkUtilities.authenticate and, if the server accepts it, hands that same
 * password back as the auth token. If the server refuses it, the request falls back to the sign-in
 * screen, tagged with the token type asked for.
 */
package com.gallavio.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gallavio.net.NetworkUtilities;

/**
 * The sync account's authenticator: adding or re-entering an account opens AuthenticatorActivity;
 * a stored password is checked against the cloud server and serves as the auth token.
 */
class AccountAuthenticator extends AbstractAccountAuthenticator {

	/**
	 * Serves both as the account type and as the only auth token type that getAuthToken and
	 * getAuthTokenLabel accept.
	 */
	static final String ACCOUNT_TYPE = "com.example.android.samplesync";
	/** Extras of the login screen: the auth token type asked for, and whether it only confirms. */
	static final String AUTH_TOKEN_TYPE = "authtokenType";
	static final String CONFIRM_CREDENTIALS = "confirmCredentials";

	/**
	 * Used to build the sign-in intent and to reach the AccountManager that holds the stored
	 * password.
	 */
	private final Context context;

	AccountAuthenticator(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The account name is added only when it is known, so adding an account opens a blank form
	 * while the other paths prefill the name. The response extra lets the screen report its
	 * outcome to whoever called the authenticator.
	 */
	private Bundle loginIntent(AccountAuthenticatorResponse response, String username) {
		Intent intent = new Intent(context, AuthenticatorActivity.class);
		if (username != null) {
			intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
		}
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) {
		return loginIntent(response, null);
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		// With a password in options, the check runs here against the server and is answered at
		// once with KEY_BOOLEAN_RESULT. Without one, the user is asked, and the
		// CONFIRM_CREDENTIALS flag tells the screen to answer with a confirmation.
		if (options != null && options.containsKey(AccountManager.KEY_PASSWORD)) {
			boolean verified = NetworkUtilities.authenticate(account.name,
					options.getString(AccountManager.KEY_PASSWORD));
			Bundle result = new Bundle();
			result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, verified);
			return result;
		}
		Bundle bundle = loginIntent(response, account.name);
		((Intent) bundle.getParcelable(AccountManager.KEY_INTENT)).putExtra(CONFIRM_CREDENTIALS, true);
		return bundle;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		// Any other token type gets an error bundle rather than an intent.
		if (!ACCOUNT_TYPE.equals(authTokenType)) {
			Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
			return result;
		}
		String password = AccountManager.get(context).getPassword(account);
		// A missing password, or one the server refuses (such as an outdated one), leads to the
		// sign-in screen instead of an error.
		if (password != null && NetworkUtilities.authenticate(account.name, password)) {
			Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
			result.putString(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);
			result.putString(AccountManager.KEY_AUTHTOKEN, password);
			return result;
		}
		Bundle bundle = loginIntent(response, account.name);
		((Intent) bundle.getParcelable(AccountManager.KEY_INTENT)).putExtra(AUTH_TOKEN_TYPE, authTokenType);
		return bundle;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return ACCOUNT_TYPE.equals(authTokenType) ? "Contacts sync" : null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		// the account type offers no optional features
		Bundle result = new Bundle();
		// True only when no features are asked for; any requested feature yields false.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features == null || features.length == 0);
		return result;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		return loginIntent(response, account.name);
	}
}
