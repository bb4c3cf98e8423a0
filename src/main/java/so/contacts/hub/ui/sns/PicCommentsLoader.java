/*
 * Fetches the picture activity's comments on the calling thread, then posts PicCommentsUpdater to
 * show them on the UI thread.
 */
package so.contacts.hub.ui.sns;

import com.obvezo.core.sns.datamodel.RenrenComment;

import java.util.List;

class PicCommentsLoader implements Runnable {
	final RenrenPicDetailActivity activity;

	PicCommentsLoader(RenrenPicDetailActivity renrenPicDetailActivity) {
		this.activity = renrenPicDetailActivity;
	}

	@Override
	public void run() {
		final List<RenrenComment> lists = activity.fetchComments();
		activity.runOnUiThread(new PicCommentsUpdater(this, lists));
	}
}
