/*
 * Handles the server reply to an automatic mobile activation. A successful reply stores the
 * returned token on the current user, runs the shared login handling, marks an account merge as in
 * progress and then notifies the optional listener through onStart. A failed reply or a transport
 * failure is logged as an analytics event and reported either through the listener's onEnd or,
 * when there is no listener, as a long toast.
 */
package so.contacts.hub.circle;

import android.app.Activity;
import android.widget.Toast;

import com.obvezo.core.StatusListener;
import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.core.User;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.http.bean.ActiveMobileRequest;
import so.contacts.hub.http.bean.ActiveMobileResponse;

class ActiveMobileCallBack implements CallBack {

    private final Activity activity;
    private final ActiveMobileRequest request;
    /**
     * May be null; it decides whether failures go to the listener or to a toast.
     */
    private final StatusListener callBack;

    ActiveMobileCallBack(ActiveMobileRequest request, Activity activity, StatusListener callBack) {
        this.request = request;
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    public void onFinish(Object obj) {}

    @Override
    public void onFail(String errorMsg) {
        MobclickAgent.onEvent(activity, "log_auto_submit_fail");
        if (callBack != null) {
            callBack.onEnd();
        } else {
            Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(String json) {
        ActiveMobileResponse data = request.getObject(json);
        if (data.isSuccess()) {
            MobclickAgent.onEvent(activity, "log_auto_submit_success");
            // A value of 1 marks a new account; any other value is treated as a returning user.
            boolean isNewUser = data.is_new_user == 1;
            User user = Config.getUser();
            user.setToken(data.token);
            ContactActions.handleLogin(activity, user, isNewUser);
            // The flag stays true until MergeDoneCallBack clears it after the merge's profile
            // reload succeeds.
            AccountMergeHelper.isMerging = true;
            if (callBack != null) {
                callBack.onStart();
            }
        } else {
            onFail(data.error_remark);
        }
    }
}
