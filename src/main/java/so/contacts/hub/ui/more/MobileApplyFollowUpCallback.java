/*
 * Called back by AccountMergeHelper after a merge reply. On success it shows the activity's
 * progress dialog with the saved request type. Failure and finish do nothing.
 */
package so.contacts.hub.ui.more;

import so.contacts.hub.core.Config;

class MobileApplyFollowUpCallback implements Config.CallBack {

	final MobileApplyCallback parent;
	
	private final int requestType;
	
	MobileApplyFollowUpCallback(MobileApplyCallback parent, int requestType) {
		this.parent = parent;
		this.requestType = requestType;
	}
	
	@Override
	public void onFail(String errorMsg) {
	}

	@Override
	public void onFinish(Object result) {
	}

	@Override
	public void onSuccess(String obj) {
		parent.activity.showProgressDialog(requestType);
	}
}
