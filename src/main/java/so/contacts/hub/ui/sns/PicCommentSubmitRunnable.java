/*
 * Posts a comment from the picture detail screen to Renren in the background. With more than one
 * attachment, it resolves the first attachment's photo to an album id and an owner and comments on
 * the album. It falls back to commenting on the feed item if that lookup returns nothing or
 * throws. With zero or one attachment, it comments on the item directly. Whether the result is
 * true or false, it goes to PicCommentSuccessRunnable, which chooses between the success and
 * failure handling.
 */
package so.contacts.hub.ui.sns;

import com.obvezo.core.sns.business.ErrorMsgHolder;
import com.obvezo.core.sns.business.RenrenBusiness;
import com.obvezo.core.sns.datamodel.RenrenPhoto;

import java.util.List;

import so.contacts.hub.core.Config;

class PicCommentSubmitRunnable implements Runnable {
	private final String content;
	final RenrenPicDetailActivity activity;

	PicCommentSubmitRunnable(RenrenPicDetailActivity renrenPicDetailActivity, String content) {
		this.activity = renrenPicDetailActivity;
		this.content = content;
	}

	@Override
	public void run() {
		boolean check = false;
		// A null attachment list is handled the same as a list with a single entry.
		if (activity.status.attachment != null
				&& activity.status.attachment.size() > 1) {
			try {
				RenrenBusiness renrenBusiness = RenrenBusiness
						.getInstance(Config.getUser().renren_sns_assess_token);
				Object object = renrenBusiness.getDetail(
						activity.status.feed_type, activity.status.attachment
								.get(0).getMedia_id()
								+ "", activity.status.attachment.get(0)
								.getOwner_id() + "", new ErrorMsgHolder());
				// Only a non-empty list result is used. The album id and the owner come from its
				// first RenrenPhoto's aid and uid.
				if (object != null && ((List<?>) object).size() > 0) {
					List<?> list = (List<?>) object;
					String pid = ((RenrenPhoto) list.get(0)).getAid()
							+ "";
					String uid = ((RenrenPhoto) list.get(0)).getUid()
							+ "";
					check = RenrenBusiness
							.getInstance(Config.getUser().renren_sns_assess_token)
							.commentsAblum(pid, uid, content, "", "",
									new ErrorMsgHolder());
				} else {
					check = RenrenBusiness
							.getInstance(Config.getUser().renren_sns_assess_token)
							.commentsAll(activity.status.feed_type,
									activity.status.getContentId(),
									activity.status.getOwnerId(), content, "",
									"", new ErrorMsgHolder());
				}
			} catch (Exception e) {
				// Any exception on the album path, including a failed cast of the detail result,
				// drops to a plain comment on the item.
				check = RenrenBusiness
						.getInstance(Config.getUser().renren_sns_assess_token)
						.commentsAll(activity.status.feed_type,
								activity.status.getContentId(),
								activity.status.getOwnerId(), content, "", "",
								new ErrorMsgHolder());
			}

		} else {
			check = RenrenBusiness
					.getInstance(Config.getUser().renren_sns_assess_token)
					.commentsAll(activity.status.feed_type,
							activity.status.getContentId(),
							activity.status.getOwnerId(), content, "", "",
							new ErrorMsgHolder());
		}
		activity.runOnUiThread(new PicCommentSuccessRunnable(this, check,
				content));
	}
}
