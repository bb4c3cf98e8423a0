/*
 * Handles the server's answer to a comment request. onSuccess reads the JSON body and sends any
 * non-zero error_code to onFailure. Otherwise it logs an analytics event, shows a success toast,
 * returns the comment text and forward flag to the caller as RESULT_OK, and finishes the activity.
 * onFailure shows the error as a toast and dismisses the progress dialog while the activity is
 * still alive. onResult does nothing.
 */
package so.contacts.hub.ui.sns;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.obvezo.core.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import so.contacts.hub.R;
import so.contacts.hub.widget.ProgressDialog;

class CommentCallback implements ResponseCallback
{

	final WeiboCommentActivity activity;
	private final ProgressDialog dialog;
	private final boolean checked;
	private final String content;

	CommentCallback(WeiboCommentActivity weiboCommentActivity,
			String content,
			boolean checked,
			ProgressDialog dialog)
	{
		super();
		this.activity = weiboCommentActivity;
		this.content = content;
		this.checked = checked;
		this.dialog = dialog;
	}

	public void onFailure(String error)
	{
		// The server's repeat-content error is swapped for a fixed user-facing message. Any other
		// error text is shown as received.
		if ("repeat content!".equals(error))
		{
			error = "不能发送重复内容";
		}
		Toast.makeText(activity, error, Toast.LENGTH_LONG).show();

		if (activity != null && !activity.isFinishing())
		{
			dialog.dismiss();
		}
	}

	public void onResult(Object result)
	{

	}

	public void onSuccess(String result)
	{
		try
		{

			// A body that does not parse, or has no error_code, throws JSONException, which the
			// empty catch swallows, so control falls through to the success path.
			JSONObject json = new JSONObject(result);
			if (json.getInt("error_code") != 0)
			{
				onFailure(json.getString("error"));
				return;
			}
		} catch (JSONException e)
		{
		}

		MobclickAgent.onEvent(activity, "feed_sns_comment_success");
		Toast.makeText(activity, R.string.feed_comment_success,
				Toast.LENGTH_LONG).show();
		

		// The extras use the same "content" and "check" keys as PostCommentTask, so the caller
		// reads one result shape from either path.
		Intent data = new Intent();
		data.putExtra("content", content);
		data.putExtra("check", checked);

		// The dialog is dismissed even though finish() has marked the activity as finishing.
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
		
		if (activity != null)
		{
			dialog.dismiss();
		}
	}


}
