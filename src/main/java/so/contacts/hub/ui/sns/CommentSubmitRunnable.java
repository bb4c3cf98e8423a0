/*
 * Posts a comment to Renren off the UI thread and hands the outcome back to the UI thread. For
 * feed types 32 and 30 with more than one attachment and commentAlbum set, it looks up the first
 * attachment's photo to get an album id and owner id, then comments on the album. In every other
 * case it comments on the feed item through commentsAll. A true result posts
 * CommentSuccessRunnable through runOnUiThread, and a false one posts CommentFailureRunnable.
 */
package so.contacts.hub.ui.sns;

import com.obvezo.core.sns.business.ErrorMsgHolder;
import com.obvezo.core.sns.business.RenrenBusiness;
import com.obvezo.core.sns.datamodel.RenrenPhoto;

import java.util.List;

import so.contacts.hub.core.Config;

class CommentSubmitRunnable implements Runnable {
	private final String content;
	final RenrenCommentActivity activity;

	CommentSubmitRunnable(RenrenCommentActivity renrenCommentActivity, String content) {
		this.activity = renrenCommentActivity;
		this.content = content;
	}

	@Override
	public void run() {
		boolean check = false;
		// Other feed types take the outer else branch, which uses source_id and the activity's
		// userId as the owner instead of getContentId and getOwnerId.
		if (activity.status.feed_type == 32 || activity.status.feed_type == 30) {
			if (activity.status.attachment != null
					&& activity.status.attachment.size() > 1 && activity.commentAlbum) {
				try {
					RenrenBusiness renrenBusiness = RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token);
					Object object = renrenBusiness.getDetail(
							activity.status.feed_type,
							activity.status.attachment.get(0).getMedia_id() + "",
							activity.status.attachment.get(0).getOwner_id()
									+ "", new ErrorMsgHolder());
					// getDetail returns an untyped object. Only a non-empty list is read as
					// photos, and its first element's getAid and getUid give the album id and the
					// owner.
					if (object != null && ((List<?>) object).size() > 0) {
						List<?> list = (List<?>) object;
						String pid = ((RenrenPhoto) list.get(0)).getAid()
								+ "";
						String uid = ((RenrenPhoto) list.get(0)).getUid()
								+ "";
						check = RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token)
								.commentsAblum(pid, uid, content, "", "",
										new ErrorMsgHolder());
					} else {
						check = RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token)
								.commentsAll(activity.status.feed_type,
										activity.status.getContentId(),
										activity.status.getOwnerId(), content, "",
										"", new ErrorMsgHolder());
					}
				} catch (Exception e) {
					// Any exception on the album path, such as a failed cast, falls back to
					// commenting on the feed item itself.
					check = RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token)
							.commentsAll(activity.status.feed_type,
									activity.status.getContentId(),
									activity.status.getOwnerId(), content, "", "",
									new ErrorMsgHolder());
				}

			} else {
				check = RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token)
						.commentsAll(activity.status.feed_type,
								activity.status.getContentId(),
								activity.status.getOwnerId(), content, "", "",
								new ErrorMsgHolder());
			}
		} else {
			check = RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token)
					.commentsAll(activity.status.feed_type,
							activity.status.source_id + "",
							activity.userId, content, "", "",
							new ErrorMsgHolder());
		}

		// The result runnables touch views and finish the activity, so they are built here and run
		// on the UI thread.
		if (check) {
			activity.runOnUiThread(new CommentSuccessRunnable(this, content, check));
		} else {
			activity.runOnUiThread(new CommentFailureRunnable(this, content, check));
		}
	}

}
