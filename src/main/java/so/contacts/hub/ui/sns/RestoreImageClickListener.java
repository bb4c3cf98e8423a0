/*
 * Dialog button handler that puts the activity's current bitmap back into the picture view and
 * closes the dialog, leaving the image and path unchanged.
 */
package so.contacts.hub.ui.sns;

import android.view.View;

import so.contacts.hub.widget.AlertDialog;

class RestoreImageClickListener implements View.OnClickListener {
	final PostStatusActivity activity;
	private final AlertDialog dialog;

    RestoreImageClickListener(PostStatusActivity activity, AlertDialog dialog) {
    	super();

    	this.activity = activity;
        this.dialog = dialog;
    }

	@Override
    public void onClick(View view)
    {
		activity.pictureView.setImageBitmap(activity.image);
        dialog.dismiss();
    }
}
