/*
 * Progress listener for the merge agreement. On start it logs an analytics event and shows the
 * verify progress dialog with code 2. On end it does nothing.
 */
package so.contacts.hub.ui.more;

import com.umeng.analytics.MobclickAgent;

import com.obvezo.core.StatusListener;

class MergeConfirmCallback implements StatusListener {

	final MergeClickListener parent;

	MergeConfirmCallback(MergeClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onStart() {
		MobclickAgent.onEvent(parent.activity.getBaseContext(),
				"merge_account_to_merge");
		parent.activity.showVerifyProgressDialog(2);
	}

	@Override
	public void onEnd() {

	}
}
