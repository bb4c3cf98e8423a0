/*
 * Runs on the UI thread after a comment is posted. It closes the progress dialog, shows a success
 * toast, and finishes the comment activity with RESULT_OK. The Intent holds the quoted content,
 * the current time formatted, the current Renren user's avatar, name and numeric uid, and check,
 * which is true on this path.
 */
package so.contacts.hub.ui.sns;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.obvezo.core.util.DateUtils;

import java.util.Date;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;

class CommentSuccessRunnable implements Runnable {
	private final String content;
	final CommentSubmitRunnable submitter;
	private final boolean check;

	CommentSuccessRunnable(CommentSubmitRunnable submitter, String content, boolean check) {
		this.submitter = submitter;
		this.content = content;
		this.check = check;
	}

	@Override
	public void run() {
		// A failing dismissal is ignored so the result is still returned to the caller.
		try {
			submitter.activity.progressDialog.dismiss();
		} catch (Exception e) {
		}
		Toast.makeText(submitter.activity, R.string.comments_success,
				Toast.LENGTH_LONG).show();

		Intent intent = new Intent();
		intent.putExtra("content", "\"" + content + "\"");
		intent.putExtra("time", DateUtils.formatTime(new Date().getTime()));
		intent.putExtra("headurl", Config.getUser().renren_sns_avatar);
		intent.putExtra("name", Config.getUser().renren_sns_name);
		intent.putExtra("uid", Long.parseLong(Config.getUser().renren_sns_uid));
		intent.putExtra("check", check);
		submitter.activity.setResult(Activity.RESULT_OK, intent);
		submitter.activity.finish();
	}
}
