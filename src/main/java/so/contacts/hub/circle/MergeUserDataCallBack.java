/*
 * Handles the reply to a merge of user data by mobile number. On success it reloads the user's
 * profile through AccountMergeHelper.queryMeInfo, chaining a MergeDoneCallBack that finishes the
 * activity; an unsuccessful reply is routed to onFail with the server's error remark.
 */
package so.contacts.hub.circle;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvezo.core.StatusListener;

import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.MegerUserDataByMobileRequest;
import so.contacts.hub.http.bean.MegerUserDataByMobileResponse;

class MergeUserDataCallBack implements CallBack {

    private final Activity activity;
    private final MegerUserDataByMobileRequest request;
    private final StatusListener callBack;

    MergeUserDataCallBack(MegerUserDataByMobileRequest request, Activity activity, StatusListener callBack) {
        this.request = request;
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    public void onFinish(Object obj) {}

    @Override
    public void onFail(String errorMsg) {
        // With a listener present, a failure closes the activity and calls onStart rather than
        // showing anything; without one, a toast appears only when the message is non-empty.
        if (callBack != null) {
            activity.finish();
            callBack.onStart();
        } else if (!TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(String json) {
        MegerUserDataByMobileResponse data = request.getObject(json);
        if (data.isSuccess()) {
            AccountMergeHelper.queryMeInfo(activity, false, new MergeDoneCallBack(this, activity));
        } else {
            onFail(data.error_remark);
        }
    }
}
