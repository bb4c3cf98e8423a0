/*
 * When a load finishes, posts a ConnectRefreshTask on the SNS list view after 50 ms, so the
 * counting and the list refresh run on the UI thread.
 */
package so.contacts.hub.ui.more;

import so.contacts.hub.core.Config;

class ConnectLoadCallback implements Config.CallBack {

	final ContactsSNSConnectActivity connectActivity;

	ConnectLoadCallback(ContactsSNSConnectActivity activity) {
		this.connectActivity = activity;
	}

	@Override
	public void onSuccess(String successMsg) {

	}

	@Override
	public void onFail(String failMsg) {

	}

	@Override
	public void onFinish(Object object) {
		connectActivity.snsListView.postDelayed(new ConnectRefreshTask(this), 50);
	}
}
