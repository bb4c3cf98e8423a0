/*
 * Click handler that hides the forward screen's emoticon panel if it is visible. A panel that is
 * gone or invisible is left unchanged.
 */
package so.contacts.hub.ui.sns;

import android.view.View;

class HideLayoutClickListener implements android.view.View.OnClickListener {
	final WeiboForwardActivity activity;

    HideLayoutClickListener(WeiboForwardActivity activity) {
    	super();

    	this.activity = activity;
    }

	@Override
    public void onClick(View view)
    {
        if(activity.emotionPanel.getVisibility() == View.VISIBLE)
        	activity.emotionPanel.setVisibility(View.GONE);
    }
}
