/*
 * Merge button handler. It clears the current room jid, then asks AccountMergeHelper to agree to
 * merging with mergeTargetUser. MergeConfirmCallback reports progress.
 */
package so.contacts.hub.ui.more;

import android.view.View;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.circle.AccountMergeHelper;

class MergeClickListener implements View.OnClickListener {

	final AccountMergeActivity activity;

	MergeClickListener(final AccountMergeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while message 2 is still queued, so a merge cannot be started twice.
		if (activity.handler.hasMessages(2)) {
			return;
		}

		((ContactsApp) activity.getApplicationContext()).setCurrentRoomJid("");
		AccountMergeHelper.agreeMerge(
				activity,
				AccountMergeHelper.mergeTargetUser,
				new MergeConfirmCallback(this));
	}
}
