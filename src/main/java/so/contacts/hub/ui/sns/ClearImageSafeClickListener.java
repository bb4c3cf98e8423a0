/*
 * Dialog button handler that removes the picture attached to a post, putting back the add-picture
 * icon and emptying the stored path before it closes the dialog.
 */
package so.contacts.hub.ui.sns;

import android.view.View;

import so.contacts.hub.R;
import so.contacts.hub.widget.AlertDialog;

class ClearImageSafeClickListener implements View.OnClickListener {
	final PostStatusActivity activity;
	private final AlertDialog dialog;

    ClearImageSafeClickListener(PostStatusActivity activity, AlertDialog alertdialog) {
    	super();

    	this.activity = activity;
        this.dialog = alertdialog;
    }

	@Override
	public void onClick(View view)
    {
        // Any exception stops the remaining steps, including the dismiss, and is dropped without
        // logging.
        try {
        	activity.image = null;
        	activity.pictureView.setImageResource(R.drawable.icon_add_pic);
        	activity.imagePath = "";
        	dialog.dismiss();
        }
        catch(Exception exception) { 
        }
    }
}
