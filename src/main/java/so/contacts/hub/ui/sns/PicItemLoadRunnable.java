/*
 * Loads the album behind a picture status in the background. It fetches the photo detail to get
 * the album id and the owner's profile, and stores both on the activity. It then pages through the
 * album, wrapping each photo in a PhotoItemState and recording the index of the photo that matches
 * the status's first attachment. Next it posts GalleryInitTask. The finally block posts
 * PicItemDismissRunnable to close the loading dialog on every exit, including early returns and
 * exceptions.
 */
package so.contacts.hub.ui.sns;

import com.obvezo.core.sns.business.ErrorMsgHolder;
import com.obvezo.core.sns.business.RenrenBusiness;
import com.obvezo.core.sns.datamodel.RenrenPhoto;
import com.obvezo.core.sns.datamodel.RenrenUserInfo;

import java.util.List;

import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactActions;

class PicItemLoadRunnable implements Runnable {
	final RenrenPicItemDetailActivity activity;

	PicItemLoadRunnable(RenrenPicItemDetailActivity act) {
		this.activity = act;
	}

	@Override
	public void run() {
		try {
			if (ContactActions.isNetworkAvailable(activity)) {
				return;
			}
			Object object = RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token)
					.getDetail(
							activity.status.feed_type, activity.status.getContentId(),
							activity.status.getOwnerId(), new ErrorMsgHolder());
			if (object != null && ((List<?>) object).size() > 0) {
				List<?> list = (List<?>) object;
				// A null userInfo throws and drops to the outer catch, so GalleryInitTask is not
				// posted.
				activity.pid = ((RenrenPhoto) list.get(0)).getAid();
				RenrenUserInfo userInfo = RenrenBusiness.getInstance(
						Config.getUser().renren_sns_assess_token).getUserInfo(
						((RenrenPhoto) list.get(0)).getUid() + "",
						new ErrorMsgHolder());
				activity.userId = userInfo.getUid() + "";
				activity.avatarUrl = userInfo.getHeadurl();
				activity.authorName = userInfo.getName();
				activity.ownerId = userInfo.getUid() + "";
				// Pages start at 1 and ask for at most 150 photos. A full page starts another
				// request and a shorter page ends the loop, so 320 photos load as 150, 150 and 20.
				int page = 1;
				final int max = 150;
				try {
					List<RenrenPhoto> photos = null;
					do {
						Object obj = RenrenBusiness
								.getInstance(Config.getUser().renren_sns_assess_token)
								.getAlum(null, activity.status.getOwnerId(), activity.pid + "",
										page++ + "", max + "",
										new ErrorMsgHolder());
						// A null page stops paging but keeps the items already added.
						if (obj == null)
							break;
						photos = (List<RenrenPhoto>) obj;
						for (RenrenPhoto photo : photos) {
							PhotoItemState state = new PhotoItemState(activity);
							state.photo = photo;
							if (photo.getPid() == activity.status.attachment.get(0).getMedia_id()) {
								// This is read before the add, so size() equals the new item's
								// index.
								activity.position = activity.items.size();
							}
							activity.items.add(state);
						}
					} while (photos.size() >= max);
				} catch (Exception e) {
				}
			}
			activity.runOnUiThread(new GalleryInitTask(this));
		} catch (Exception e) {
		} finally {
			activity.runOnUiThread(new PicItemDismissRunnable(this));
		}
	}
}
