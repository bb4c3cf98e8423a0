/*
 * Click handler that requests a -90 degree turn of the post picture. It sets imageType, which
 * RotateImageRunnable uses as the angle, increments pendingMode and calls runOnUi.
 */
package so.contacts.hub.ui.sns;

import android.view.View;

class RotateClickListener implements View.OnClickListener {
	final PostStatusActivity activity;

    RotateClickListener(PostStatusActivity postStatusActivity) {
    	super();

    	this.activity = postStatusActivity;
    }

	@Override
    public void onClick(View view)
    {
		activity.imageType = -90;
		activity.pendingMode++;
    	activity.runOnUi();
    }
}
