/*
 * Handles the server reply to forwarding a post from the forward screen. A reply whose JSON
 * error_code is non-zero goes to onFailure with the reply's error text. Otherwise it shows
 * success, sends an analytics event, returns the forwarded content and check flag to the caller as
 * RESULT_OK, and finishes the activity. Both paths dismiss the progress dialog.
 */
package so.contacts.hub.ui.sns;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import com.obvezo.core.ResponseCallback;

import so.contacts.hub.R;
import so.contacts.hub.widget.ProgressDialog;

class ForwardResponseCallback implements ResponseCallback {
	final WeiboForwardActivity activity;
	private final boolean check;
    private final String content;
	private final ProgressDialog dialog;

    ForwardResponseCallback(WeiboForwardActivity activity, String content, boolean check, ProgressDialog dialog) {
    	super();

    	this.activity = activity;
        this.content = content;
        this.check = check;
        this.dialog = dialog;
    }

	@Override
    public void onResult(Object obj)
    {}

	@Override
    public void onSuccess(String s)
    {
        try {
            JSONObject json = new JSONObject(s);
            if(json.getInt("error_code") != 0) {
            	onFailure(json.getString("error"));
            	return;
            }
        } catch(JSONException jsonexception) {}
        Toast.makeText(activity, R.string.post_forward_suc, Toast.LENGTH_LONG).show();
        MobclickAgent.onEvent(activity, "feed_sns_forward_success");
        Intent intent = new Intent();
        intent.putExtra("content", content);
        intent.putExtra("check", check);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        dialog.dismiss();
    }

	@Override
    public void onFailure(String s)
    {
        dialog.dismiss();
        Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
    }
}
