/*
 * Receives the server's reply to an avatar change sent by ContactActions.updateAvatar. On success
 * it stores the new URL on the cached User. Then, only when the activity is alive and the URL is
 * non-empty, it broadcasts FORCE_FRIEND_UPDATE, sets RESULT_OK and shows a toast. A rejected reply
 * is routed to onFail with the server's error_remark.
 */
package so.contacts.hub.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.core.User;
import so.contacts.hub.http.bean.BaseResponseData;
import so.contacts.hub.http.bean.PostUserInfoRequestData;

class AvatarUpdateCallback implements CallBack {
    private final PostUserInfoRequestData request;
    private final String avatarUrl;
    private final Activity activity;

    AvatarUpdateCallback(PostUserInfoRequestData request, String avatarUrl, Activity activity) {
        this.request = request;
        this.avatarUrl = avatarUrl;
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        // The same request object parses the raw result, which is why it is kept as a field.
        BaseResponseData response = request.getObject(result);
        if (response.isSuccess()) {
            User user = Config.getUser();
            // The User is updated even when the activity has finished, so the cached avatar stays
            // current without any UI.
            user.setAvatar(avatarUrl);
            if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(avatarUrl)) {
                activity.sendBroadcast(new Intent(ConstantsParameter.FORCE_FRIEND_UPDATE));
                activity.setResult(Activity.RESULT_OK);
                Toast.makeText(activity, activity.getString(R.string.avatar_change_success), Toast.LENGTH_LONG).show();
            }
        } else {
            onFail(response.error_remark);
        }
    }

    @Override
    public void onFinish(Object obj) {
    }

    @Override
    public void onFail(String error) {
        // A failure shows a toast only under the same alive-activity and non-empty-URL conditions
        // as success.
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(avatarUrl))
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
    }
}
