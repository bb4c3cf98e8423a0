package so.contacts.hub.ui.sns;

import android.view.View;

/**
 * Hides the emoticon panel on click when it is showing. GONE also frees the space the panel took
 * in the layout.
 */
class HideOnClickListener implements View.OnClickListener
{

	final WeiboCommentActivity activity;

	HideOnClickListener(WeiboCommentActivity weiboCommentActivity)
	{
		activity = weiboCommentActivity;
	}

	public void onClick(View v) 
	{
		if (activity.emotionPanel.getVisibility() == View.VISIBLE)
			activity.emotionPanel.setVisibility(View.GONE);
	}
}
