/*
 * Applies a successful tags update: it stores the comma-joined string, not the list, in the cached
 * user's tags field, shows it in tv_tags, sets RESULT_OK, and toasts. A failed reply's
 * error_remark is toasted through onFail.
 */
package so.contacts.hub.ui.person;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.BaseResponseData;
import so.contacts.hub.http.bean.PostUserInfoRequestData;

class TagsUpdateCallback implements Config.CallBack {
	final TagsInputListener tagsListener;
	private final PostUserInfoRequestData request;
	/**
	 * The normalized text, e.g. "a,b,c", as typed but with the outer spaces trimmed and full-width
	 * commas replaced.
	 */
	private final String tags;

	TagsUpdateCallback(TagsInputListener tagsListener, PostUserInfoRequestData request, String tags) {
		this.tagsListener = tagsListener;
		this.request = request;
		this.tags = tags;
	}

	@Override
	public void onSuccess(String result) {
		BaseResponseData data = request.getObject(result);
		if (data.isSuccess()) {
			Config.getUser().tags = tags;

			((TextView) tagsListener.activity.findViewById(R.id.tv_tags))
					.setText(tags);

			tagsListener.activity.setResult(Activity.RESULT_OK);
			Toast.makeText(
					tagsListener.activity,
					tagsListener.activity
							.getString(R.string.text_edit_personal_information_tags_success),
					Toast.LENGTH_LONG).show();
		} else {
			onFail(data.error_remark);
		}
	}

	@Override
	public void onFinish(Object result) {

	}

	@Override
	public void onFail(String error) {
		Toast.makeText(tagsListener.activity, error, Toast.LENGTH_LONG).show();
	}
}
