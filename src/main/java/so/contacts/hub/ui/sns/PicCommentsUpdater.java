/*
 * UI-thread half of PicCommentsLoader: keeps the fetched list and passes it to the owning
 * activity's showComments.
 */
package so.contacts.hub.ui.sns;

import com.obvezo.core.sns.datamodel.RenrenComment;

import java.util.List;

class PicCommentsUpdater implements Runnable {
	final PicCommentsLoader loader;
	private final List<RenrenComment> list;

	PicCommentsUpdater(PicCommentsLoader loader, List<RenrenComment> lists) {
		this.loader = loader;
		this.list = lists;
	}

	@Override
	public void run() {
		loader.activity.showComments(list);
	}
}
