/*
 * Keeps a live count of characters remaining in the comment box, against a limit of 140 display
 * units, and shows it on the activity's clearButton.
 */
package so.contacts.hub.ui.sns;

import android.text.Editable;
import android.text.TextWatcher;

import com.obvezo.core.util.StringHelper;

import so.contacts.hub.R;

class CommentCharCounter implements TextWatcher
{
	final WeiboCommentActivity activity;

	CommentCharCounter(WeiboCommentActivity weiboCommentActivity)
	{
		activity = weiboCommentActivity;
	}

	public void afterTextChanged(Editable s)
	{
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Remaining = 140 minus StringHelper's display length. A text of display length 150 shows
		// "-10", and the branch below switches the counter to the warning color constant.
		activity.clearButton.setText((140 - StringHelper
				.getDisplayLength(s.toString())) + "");
		if (140 < StringHelper.getDisplayLength(s.toString()))
		{
			activity.clearButton.setTextColor(-65536);
		} else
		{
			activity.clearButton.setTextColor(activity.getResources().getColor(
					R.color.text_gray_dark));
		}
	}
}
