/*
 * Hides the activity's emotion panel when a click arrives while it is visible; a click while it is
 * hidden does nothing.
 */
package so.contacts.hub.ui.sns;

import android.view.View;

class PostStatusClickListener implements View.OnClickListener {

	final PostStatusActivity activity;

	PostStatusClickListener(PostStatusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.emotionPanel.getVisibility() == View.VISIBLE) { // 表情显示时

			activity.emotionPanel.setVisibility(View.GONE);
		}
	}
}
