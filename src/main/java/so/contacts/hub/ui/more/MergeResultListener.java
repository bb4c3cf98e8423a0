/*
 * Last step of the merge chain. When the merge by mobile starts, it opens the manual check
 * activity with code 2 and true.
 */
package so.contacts.hub.ui.more;

import com.obvezo.core.StatusListener;

class MergeResultListener implements StatusListener {

	final MergeVerifyListener parent;
	
	MergeResultListener(MergeVerifyListener parent) {
		this.parent = parent;
	}

	@Override
	public void onStart() {
		parent.parent.accountMergeActivity.startManualCheckActivity(2, true);
	}

	@Override
	public void onEnd() {
	}
}
