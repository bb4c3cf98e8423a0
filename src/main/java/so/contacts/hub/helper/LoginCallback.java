/*
 * Finishes a login once AccountMergeHelper.queryMeInfo reports back, as arranged by
 * ContactActions.handleLogin. Success shows a new-account or returning-user toast and sets
 * RESULT_OK. Failure shows the matching failure toast, clears the user's token and closes any
 * progress shown by MobileToLoginActivity.
 */
package so.contacts.hub.helper;

import android.app.Activity;
import android.widget.Toast;

import so.contacts.hub.R;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.core.User;
import so.contacts.hub.ui.more.AccountSettingActivity;
import so.contacts.hub.ui.more.MobileToLoginActivity;

class LoginCallback implements CallBack {
    private final boolean isNewAccount;
    private final Activity activity;
    private final User user;

    LoginCallback(boolean isNewAccount, Activity activity, User user) {
        this.isNewAccount = isNewAccount;
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onFinish(Object obj) {
    }

    @Override
    public void onFail(String error) {
        if (isNewAccount) {
            Toast.makeText(activity, R.string.login_fail_new_account, Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(activity, R.string.login_fail, Toast.LENGTH_LONG)
                    .show();
        }
        // The token is cleared after either failure message, so the User keeps no token from the
        // failed attempt.
        user.setToken(null);
        if (activity instanceof MobileToLoginActivity)
            ((MobileToLoginActivity) activity).dismissProgress();
    }

    @Override
    public void onSuccess(String result) {
        if (isNewAccount) {
            Toast.makeText(activity, R.string.login_success_new_account, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, R.string.login_success, Toast.LENGTH_LONG).show();
        }

        activity.setResult(Activity.RESULT_OK);
        // AccountSettingActivity stays open and is told through its handler with message 2. Any
        // other activity has its progress closed if it is a MobileToLoginActivity, and is finished
        // with RESULT_OK.
        if (activity instanceof AccountSettingActivity) {
            AccountSettingActivity fd = ((AccountSettingActivity) activity);
            fd.handler.sendEmptyMessage(2);
        } else {
            if (activity instanceof MobileToLoginActivity) {
                ((MobileToLoginActivity) activity).dismissProgress();
            }

            activity.setResult(Activity.RESULT_OK);
            activity.finish();

        }
    }
}
