/*
 * Click handler that only closes the CommonDialog it was given. The activity reference is kept but
 * not read.
 */
package so.contacts.hub.ui.more;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

class DialogDismissListener implements View.OnClickListener {

	final AccountSettingActivity activity;

	private final CommonDialog dialog;

	DialogDismissListener(AccountSettingActivity activity, CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
