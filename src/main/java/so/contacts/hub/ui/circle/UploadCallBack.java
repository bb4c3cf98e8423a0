/*
 * Turns the image upload reply into a small-size icon URL and passes it to
 * EditCircleIconActivity.submitIconUrl; a failure shows a network toast.
 */
package so.contacts.hub.ui.circle;

import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;

class UploadCallBack implements Config.CallBack {
	final EditCircleIconActivity activity;
	
	UploadCallBack(EditCircleIconActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish(Object o) {
	}

	@Override
	public void onSuccess(String content) {
		// Keeps the text after the first '^', e.g. "x^a/b.jpg" gives "a/b.jpg"; with no '^' the
		// whole reply is used.
		String iconUrl = activity.getString(R.string.pic_server_url) + content.substring(content.indexOf("^") + 1) + "!ptsmall01";
		activity.submitIconUrl(iconUrl);
	}

	@Override
	public void onFail(String errorMsg) {
		Toast.makeText(activity, "网络连接不可用", Toast.LENGTH_LONG).show();
	}
	
}
