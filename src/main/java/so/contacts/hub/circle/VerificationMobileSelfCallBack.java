/*
 * Handles the reply to a manual verification of the user's own mobile. A successful reply logs an
 * analytics event, stores the returned token on the current user and runs the shared login
 * handling, passing whether is_new_user was 1; an unsuccessful reply goes to onFail with the
 * server's remark.
 */
package so.contacts.hub.circle;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.core.User;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.http.bean.VerificationMobileSelfRequest;
import so.contacts.hub.http.bean.VerificationMobileSelfResponse;

class VerificationMobileSelfCallBack implements CallBack {

    private final Activity activity;
    private final VerificationMobileSelfRequest request;

    VerificationMobileSelfCallBack(VerificationMobileSelfRequest request, Activity activity) {
        this.request = request;
        this.activity = activity;
    }

    @Override
    public void onFinish(Object obj) {}

    @Override
    public void onFail(String errorMsg) {
        // Every failure, including transport failures, logs an event and shows a long toast; there
        // is no listener here and no merge flag is set.
        MobclickAgent.onEvent(activity, "log_manual_submit_fail");
        Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(String json) {
        VerificationMobileSelfResponse data = request.getObject(json);
        if (data.isSuccess()) {
            MobclickAgent.onEvent(activity, "log_manual_submit_success");
            boolean isNewUser = data.is_new_user == 1;
            User user = Config.getUser();
            user.setToken(data.token);
            ContactActions.handleLogin(activity, user, isNewUser);
        } else {
            onFail(data.error_remark);
        }
    }
}
