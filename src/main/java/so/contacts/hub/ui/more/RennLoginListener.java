/*
 * Renren SDK login listener. On success it syncs the account with platform code 3. A cancelled
 * login does nothing.
 */
package so.contacts.hub.ui.more;

import com.renn.rennsdk.RennClient;

class RennLoginListener implements RennClient.LoginListener {

	final AccountSettingActivity activity;

	private final RennClient client;

	RennLoginListener(AccountSettingActivity activity, RennClient client) {
		this.activity = activity;
		this.client = client;
	}

	@Override
	public void onLoginCanceled() {
	}

	@Override
	public void onLoginSuccess() {
		// The numeric uid is turned into a string, and the token comes from the client's access
		// token object.
		activity.syncSnsAccount(String.valueOf(client.getUid()), 3,
				client.getAccessToken().accessToken);
	}
}
