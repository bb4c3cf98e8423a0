/*
 * Reloads picture comments from the first page. onPreExecute shows the loading footer and sets
 * hasMore. The background step resets paging before fetching, and onPostExecute shows the result.
 */
package so.contacts.hub.ui.sns;

import android.os.AsyncTask;

import com.obvezo.core.sns.business.RenrenBusiness;
import com.obvezo.core.sns.datamodel.RenrenComment;

import java.util.List;

import so.contacts.hub.core.Config;

class PicCommentsTask extends AsyncTask<Void, Void, List<RenrenComment>> {
	final RenrenPicDetailActivity activity;

	PicCommentsTask(RenrenPicDetailActivity a) {
		this.activity = a;
	}

	protected List<RenrenComment> loadComments(Void... params) {
		// Both page counters, the activity's and the RenrenBusiness instance's, are reset so the
		// fetch starts at page 1 and does not continue from the last page.
		activity.page = 1;
		RenrenBusiness.getInstance(Config.getUser().renren_sns_assess_token).resetPage();
		return activity.fetchComments();
	}

	protected void showComments(List<RenrenComment> lists) {
		activity.showComments(lists);
	}

	@Override
	protected void onPreExecute() {
		activity.showLoadingMore();
		activity.hasMore = true;
	}

	@Override
	protected List<RenrenComment> doInBackground(Void... params) {
		return loadComments(params);
	}

	@Override
	protected void onPostExecute(List<RenrenComment> result) {
		showComments(result);
	}
}
