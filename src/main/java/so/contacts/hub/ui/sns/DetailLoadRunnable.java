/*
 * Fetches the detail activity's comments on the calling thread, then posts DetailUpdateRunnable so
 * onCommentsLoaded runs on the UI thread.
 */
package so.contacts.hub.ui.sns;

import com.obvezo.core.sns.datamodel.RenrenComment;

import java.util.List;

class DetailLoadRunnable implements Runnable {
	final RenrenDetailActivity activity;

	DetailLoadRunnable(RenrenDetailActivity a) {
		this.activity = a;
	}

	@Override
	public void run() {
		List<RenrenComment> lists = activity.fetchComments();
		activity.runOnUiThread(new DetailUpdateRunnable(this, lists));
	}
}
