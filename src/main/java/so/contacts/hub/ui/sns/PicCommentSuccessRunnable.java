/*
 * Applies a picture comment's result on the UI thread after dismissing the progress dialog. On
 * success it clears and unfocuses the comment box. It then appends a comment built locally from
 * the current user's avatar, name and uid and the current time to the adapter, so the comment
 * appears without a reload. On failure it only shows a toast.
 */
package so.contacts.hub.ui.sns;

import android.widget.Toast;

import com.obvezo.core.sns.datamodel.RenrenComment;
import com.obvezo.core.util.DateUtils;

import java.util.Date;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;

class PicCommentSuccessRunnable implements Runnable {
	final PicCommentSubmitRunnable submitter;
	private final boolean success;
	private final String content;

	PicCommentSuccessRunnable(PicCommentSubmitRunnable submitter, boolean check, String content) {
		this.submitter = submitter;
		this.success = check;
		this.content = content;
	}

	@Override
	public void run() {
		try {
			submitter.activity.progressDialog.dismiss();
		} catch (Exception e) {
		}
		if (success) {
			Toast.makeText(submitter.activity, R.string.comments_success,
					Toast.LENGTH_LONG).show();
			submitter.activity.commentEdit.setText(null);
			submitter.activity.commentEdit.clearFocus();
			RenrenComment comment = new RenrenComment();
			comment.setHeadurl(Config.getUser().renren_sns_avatar);
			comment.setName(Config.getUser().renren_sns_name);
			comment.setText(content);
			comment.setTime(DateUtils.formatTime(new Date().getTime()));
			// The stored uid must parse as a long; if it does not, this throws before the comment
			// is added.
			comment.setUid(Long.parseLong(Config.getUser().renren_sns_uid));
			submitter.activity.adapter.addComment(comment);
		} else {
			Toast.makeText(submitter.activity, R.string.comments_failure,
					Toast.LENGTH_LONG).show();
		}
	}
}
