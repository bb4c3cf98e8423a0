/*
 * UI-thread half of DetailLoadRunnable: holds the comment list fetched in the background and
 * passes it to the owning activity's onCommentsLoaded.
 */
package so.contacts.hub.ui.sns;

import com.obvezo.core.sns.datamodel.RenrenComment;

import java.util.List;

class DetailUpdateRunnable implements Runnable {
	final DetailLoadRunnable loader;
	private final List<RenrenComment> list;

	DetailUpdateRunnable(DetailLoadRunnable loader, List<RenrenComment> lists) {
		this.loader = loader;
		this.list = lists;
	}

	@Override
	public void run() {
		loader.activity.onCommentsLoaded(list);
	}
}
