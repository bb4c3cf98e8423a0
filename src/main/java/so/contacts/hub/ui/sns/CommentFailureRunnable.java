/*
 * Runs on the UI thread after CommentSubmitRunnable gets a false result. It closes the comment
 * activity's progress dialog and shows a failure toast. It then finishes that activity with
 * RESULT_OK and an Intent that describes the comment as posted by the current Renren user, with
 * check false.
 */
package so.contacts.hub.ui.sns;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.obvezo.core.util.DateUtils;

import java.util.Date;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;

class CommentFailureRunnable implements Runnable {
	private final String content;
	final CommentSubmitRunnable submitter;
	private final boolean check;

	CommentFailureRunnable(CommentSubmitRunnable submitter, String content, boolean check) {
		this.submitter = submitter;
		this.content = content;
		this.check = check;
	}

	@Override
	public void run() {
		// A failing dismissal is swallowed so the toast and the result are still delivered.
		try {
			submitter.activity.progressDialog.dismiss();
		} catch (Exception e) {
		}
		Toast.makeText(submitter.activity, R.string.comments_failure,
				Toast.LENGTH_LONG).show();
		
		Intent intent = new Intent();
		// The content is wrapped in literal double quotes, so hi is sent as "hi".
		intent.putExtra("content", "\"" + content + "\"");
		intent.putExtra("time", DateUtils.formatTime(new Date().getTime()));
		intent.putExtra("headurl", Config.getUser().renren_sns_avatar);
		intent.putExtra("name", Config.getUser().renren_sns_name);
		// Long.parseLong throws if the stored uid is null or not numeric, and then setResult and
		// finish are skipped.
		intent.putExtra("uid", Long.parseLong(Config.getUser().renren_sns_uid));
		intent.putExtra("check", check);
		submitter.activity.setResult(Activity.RESULT_OK, intent);
		submitter.activity.finish();
	}
}
