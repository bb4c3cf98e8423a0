/*
 * Click handler that closes the WxGuideActivity it was built with by finishing it.
 */
package so.contacts.hub.ui.sns;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final WxGuideActivity activity;

    FinishClickListener(WxGuideActivity activity) {
    	super();

    	this.activity = activity;
    }

	@Override
    public void onClick(View view)
    {
    	activity.finish();
    }
}
