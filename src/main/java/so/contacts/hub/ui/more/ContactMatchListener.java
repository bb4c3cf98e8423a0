/*
 * Click handler for a dialog's confirm button. It closes the dialog, logs an analytics event, and
 * turns on contact matching for the current user.
 */
package so.contacts.hub.ui.more;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.service.sync.SyncScheduler;
import so.contacts.hub.widget.CommonDialog;

class ContactMatchListener implements View.OnClickListener {

	final AccountSettingActivity activity;

	private final CommonDialog dialog;

	ContactMatchListener(AccountSettingActivity activity, CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		MobclickAgent.onEvent(activity, "contacts_update_contact_match");
		Config.getUser().enableContactMatch(true);
		// After matching is enabled, a sync of type 3 is started and the contact usage flag is set
		// to 1.
		SyncScheduler.startSyncService(activity, 3);
		ContactActions.setUseContact(1);
	}
}
