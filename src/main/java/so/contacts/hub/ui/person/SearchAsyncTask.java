/*
 * Searches users for the activity's searchType and keyword behind a progress dialog, in pre,
 * background and post steps. onPreExecute sets loading and hides the footer, and doInBackground
 * stores the results on the activity. onPostExecute then reads them, fills the adapter or shows
 * the empty view, and clears loading.
 */
package so.contacts.hub.ui.person;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obvezo.core.image.task.TaskTypes;

import so.contacts.hub.R;
import so.contacts.hub.widget.ProgressDialog;

class SearchAsyncTask extends TaskTypes<Void, Void, Void> {
	
	final SocialSearchActivity activity;
	
	private ProgressDialog progressDialog = null;
	
	SearchAsyncTask(SocialSearchActivity activity){
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.results = activity.shareHelper.searchUsers(activity.searchType, activity.keyword);
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.loading = true;
		progressDialog = ProgressDialog.show(activity,
				activity.getString(R.string.sns_search_hint));
		// Back cancels the dialog, but a touch outside it does not.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		activity.footerView.setVisibility(View.GONE);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The dialog is closed only while its window exists and it is showing.
		if (progressDialog != null && progressDialog.getWindow() != null) {
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}
		if (activity.results != null && activity.results.size() > 0) {
			// A single result that carries errorMsg is an error report. It is shown as a toast,
			// and the list is left unchanged with the footer still hidden.
			if (activity.results.size() == 1 && !TextUtils.isEmpty(activity.results.get(0).errorMsg)) {
				Toast.makeText(activity, activity.results.get(0).errorMsg, Toast.LENGTH_LONG).show();
			} else {
				activity.adapter.setUsers(activity.results);
				activity.footerView.setVisibility(View.VISIBLE);
			}

		} else {
			// No results hides the list and shows the empty view.
			activity.listView.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
		}
		activity.loading = false;
	}
}
