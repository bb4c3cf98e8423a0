/*
 * Handles the confirm button of a logout dialog. It dismisses the dialog, runs Config.logout on a
 * new thread and opens the account settings screen as a new task.
 */
package so.contacts.hub.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import so.contacts.hub.ui.more.AccountSettingActivity;
import so.contacts.hub.widget.CommonDialog;

class LogoutClickListener implements View.OnClickListener {

	private final CommonDialog dialog;
	private final Context context;

	LogoutClickListener(CommonDialog dialog, Context context) {

		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// The screen is started without waiting for this thread, so it can appear before logout
		// has finished.
		new Thread(new LogoutRunnable(this)).start();
		Intent intent = new Intent(context, AccountSettingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
