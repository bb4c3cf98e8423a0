/*
 * Dismisses the given MessageDialogFragment when a dialog button is clicked; the DialogInterface
 * argument is ignored.
 */
package so.contacts.hub.ui.dialer;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final MessageDialogFragment dialog;
	DialogDismissListener(MessageDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
	}
	
	
}
