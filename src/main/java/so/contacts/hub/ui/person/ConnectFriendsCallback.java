/*
 * Each finished friend-binding request increments the activity's shared tempCount. Contacts reload
 * once that count equals bindCount, e.g. on the third finish when three requests were bound.
 */
package so.contacts.hub.ui.person;

import so.contacts.hub.core.Config;

class ConnectFriendsCallback implements Config.CallBack {
	final ConnectFriendsActivity activity;

	ConnectFriendsCallback(ConnectFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
	}

	@Override
	public void onFinish(Object result) {
		activity.tempCount++;
		if (activity.tempCount == activity.bindCount)
			activity.loadContacts();
	}

	@Override
	public void onFail(String error) {
	}
}
