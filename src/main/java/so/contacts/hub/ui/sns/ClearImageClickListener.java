/*
 * Dialog button handler for the post screen that resets the activity's pendingMode counter, which
 * the rotate button increments, and also drops the attached picture when built with the flag set.
 */
package so.contacts.hub.ui.sns;

import android.view.View;

import so.contacts.hub.R;
import so.contacts.hub.widget.AlertDialog;

class ClearImageClickListener implements View.OnClickListener {
	final PostStatusActivity activity;
	private final boolean flag;
    private final AlertDialog dialog;

    ClearImageClickListener(PostStatusActivity activity, boolean flag, AlertDialog dialog) {
    	super();

    	this.activity = activity;
        this.flag = flag;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
    	// The counter is reset whether or not the image is cleared.
    	activity.pendingMode = 0;
        // With the flag false, only the counter is reset and the current picture stays.
        if(flag)
        {
        	activity.image = null;
        	activity.pictureView.setImageResource(R.drawable.icon_add_pic);
        	// Image, preview icon and path are reset together, so none of them still refers to the
        	// removed picture.
        	activity.imagePath = "";
        }
        dialog.dismiss();
    }
}
