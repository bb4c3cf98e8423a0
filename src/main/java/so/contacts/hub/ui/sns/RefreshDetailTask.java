package so.contacts.hub.ui.sns;

import com.obvezo.core.image.task.TaskTypes;
import com.obvezo.core.sns.business.RenrenBusiness;

import so.contacts.hub.core.Config;

class RefreshDetailTask extends TaskTypes<Void, Void, Void> {
	final RenrenDetailActivity activity;

	RefreshDetailTask(RenrenDetailActivity a) {
		this.activity = a;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The paging is reset first, so the fetch returns the first page again.
		RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token).resetPage();
		activity.comments = activity.fetchComments();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		onFinished();
		activity.onCommentsLoaded(activity.comments);
	}

	private void onFinished() {
		// Runs before onCommentsLoaded, so the first page replaces the shown comments and the
		// footer then shows what came, not the loading footer.
		activity.commentsLoaded = false;
		activity.resetFooter();
	}
}
