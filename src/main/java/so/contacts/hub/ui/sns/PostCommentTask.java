/*
 * Posts a comment on the thread that runs it. It prepares a Looper, shows a progress dialog and
 * sends the text, prefixed by any replyContent, to the status. When the forward box is checked, it
 * also reposts the status with the text. It returns the text and the forward flag as RESULT_OK and
 * finishes the activity. A failure shows a toast chosen by exception type instead. The dialog is
 * then dismissed and the Looper runs until a delayed quit.
 */
package so.contacts.hub.ui.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.ConnectException;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.widget.ProgressDialog;

class PostCommentTask implements Runnable
{
	final WeiboCommentActivity activity;
	private final String content;

	PostCommentTask(WeiboCommentActivity context, String editContent)
	{
		this.activity = context;
		this.content = editContent;
	}

	public void run()
	{
		// Looper.loop() at the end runs until the long toast has had its time, then quits.
		Looper.prepare();
		ProgressDialog dialog;
		dialog = ProgressDialog
				.show(this.activity, activity.getString(R.string.operating));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		try
		{
			MobclickAgent.onEvent(activity, "feed_sns_comment_success");

			// Long.parseLong fails with NumberFormatException on a non-numeric statusId, which
			// lands in the generic catch and shows the failure toast.
			Config.getUser()
					.getWeibo(activity.snsType)
					.sendComment(
							(activity.replyContent == null ? "" : activity.replyContent)
									+ content, Long.parseLong(activity.statusId),
							activity.commentId);


			Toast.makeText(activity, R.string.feed_comment_success,
					Toast.LENGTH_LONG).show();
			// The forward step runs only after the comment succeeds; it reposts on a worker thread
			// and its answer is not awaited.
			boolean checked = ((CheckBox)(activity.findViewById(R.id.forward_checkbox))).isChecked();
			if (checked)
			{


				Config.getUser()
						.getWeibo(activity.snsType)
						.repost(
								activity.statusId,
								content
										+ (activity.statusContent == null ? "" : activity.statusContent),
								null);
			}

			// The "content" and "check" extras match the ones CommentCallback returns.
			Intent data = new Intent();
			data.putExtra("content", content);
			data.putExtra("check", checked);

			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();

		} catch (ConnectException e)
		{
			Toast.makeText(activity, "网络链接不可用", Toast.LENGTH_LONG).show();
		} catch (IOException ioe)
		{
			Toast.makeText(activity, "Read stram error.", Toast.LENGTH_LONG)
					.show();
		} catch (Exception exception)
		{
			Toast.makeText(activity, R.string.feed_comment_failure,
					Toast.LENGTH_LONG).show();
		}
		if (activity != null)
		{
			dialog.dismiss();
		}
		// The quit is posted to this thread's own Looper. It fires 3500 ms after loop() starts and
		// ends run().
		new Handler().postDelayed(Looper.myLooper()::quit, 3500);
		Looper.loop();
	}
}
