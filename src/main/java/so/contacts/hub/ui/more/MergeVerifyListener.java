/*
 * Starts a merge by mobile when its parent's step begins. It passes the activity's own mobile, the
 * mobile given to this listener, and the selected binding. MergeResultListener receives the
 * result.
 */
package so.contacts.hub.ui.more;

import com.obvezo.core.StatusListener;

import so.contacts.hub.circle.AccountMergeHelper;

class MergeVerifyListener implements StatusListener {

	final AccountMergeHandler parent;

	private final String mobile;

	MergeVerifyListener(AccountMergeHandler parent, String mobile) {
		this.parent = parent;
		this.mobile = mobile;
	}

	@Override
	public void onStart() {
		AccountMergeHelper.mergeUserByMobile(
				parent.accountMergeActivity,
				parent.accountMergeActivity.mobile,
				mobile,
				AccountMergeHelper.findSelectedBinding(),
				new MergeResultListener(this));
	}

	@Override
	public void onEnd() {

	}
}
