/*
 * Confirm button for deleting a status on the detail screen. It asks the activity to delete the
 * captured status, then closes the dialog, in that order.
 */
package so.contacts.hub.ui.sns;

import android.view.View;

import com.obvezo.core.bean.Status;

import so.contacts.hub.widget.CommonDialog;

class ShareConfirmClickListener implements View.OnClickListener {
	final WeiboDetailActivity activity;
	private final Status status; 
	private final CommonDialog dialog;  

    ShareConfirmClickListener(WeiboDetailActivity activity, Status status, CommonDialog dialog) {
    	super();

    	this.activity = activity;
        this.status = status;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
    	activity.deleteStatus(status);
        dialog.dismiss();
    }
}
