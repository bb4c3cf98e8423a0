/*
 * Click handler whose only effect is to close the dialog it was built with, leaving the detail
 * screen as it was.
 */
package so.contacts.hub.ui.sns;

import android.view.View;

import so.contacts.hub.widget.CommonDialog;

class DismissClickListener implements View.OnClickListener {
	final WeiboDetailActivity activity;
	private final CommonDialog dialog;

    DismissClickListener(WeiboDetailActivity activity, CommonDialog dialog) {
    	super();

    	this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
