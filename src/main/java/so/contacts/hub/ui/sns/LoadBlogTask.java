/*
 * Fills in the full blog text for a status before the detail screen is bound. In the background it
 * fetches a blog detail from Renren. For feed type 20 it replaces the status text. For type 21 it
 * replaces the retweeted status's text and marks that status as type 21. Other types fetch
 * nothing. Afterwards, on the UI thread, it clears refreshing, binds the header and loads the
 * status.
 */
package so.contacts.hub.ui.sns;

import android.text.TextUtils;

import com.obvezo.core.image.task.TaskTypes;
import com.obvezo.core.sns.business.ErrorMsgHolder;
import com.obvezo.core.sns.business.RenrenBusiness;
import com.obvezo.core.sns.datamodel.RenrenBlog;

import so.contacts.hub.core.Config;
import so.contacts.hub.helper.AppLog;

class LoadBlogTask extends TaskTypes<Void, Void, Void> {
	final RenrenDetailActivity activity;

	LoadBlogTask(RenrenDetailActivity a) {
		this.activity = a;
	}

	@Override
	protected Void doInBackground(Void... params) {
		AppLog.log("getStatus", "doInBackground");
		switch (activity.status.feed_type) {
		case 20:
			AppLog.log("getStatus", "20");
			RenrenBlog blog = (RenrenBlog) RenrenBusiness.getInstance(
					Config.getUser().renren_sns_assess_token).getDetail(activity.status.feed_type,
					activity.status.source_id + "", activity.status.user.id,
					new ErrorMsgHolder());
			// A missing or empty blog body leaves the existing status text in place.
			if (blog != null && !TextUtils.isEmpty(blog.getBlog())) {
				activity.status.text = blog.getBlog();
			}
			break;
		case 21:
			AppLog.log("getStatus", "21");
			// Type 21 with no retweeted status skips the request, and the task goes straight to
			// onPostExecute.
			if (activity.status.retweeted_status != null) {
				blog = (RenrenBlog) RenrenBusiness.getInstance(
						Config.getUser().renren_sns_assess_token).getDetail(activity.status.feed_type, activity.status.retweeted_status.id
						+ "", activity.status.retweeted_status.user.id,
						new ErrorMsgHolder());
				if (blog != null && !TextUtils.isEmpty(blog.getBlog())) {
					activity.status.retweeted_status.text = blog.getBlog();
					activity.status.retweeted_status.feed_type = 21;
				}
			}
			break;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		AppLog.log("getStatus", "onPostExecute");
		activity.refreshing = false;
		activity.bindHeader();
		activity.loadStatus();
	}

}
