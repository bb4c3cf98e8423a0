/*
 * Click listener that closes the dialog it was built with; it serves as the OK handler of the
 * collision notice.
 */
package so.contacts.hub.circle;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

class DismissDialogListener implements View.OnClickListener {
	
	private final CommonDialog dialog;

	DismissDialogListener(CommonDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {

		dialog.dismiss();
		
	}
	
}
