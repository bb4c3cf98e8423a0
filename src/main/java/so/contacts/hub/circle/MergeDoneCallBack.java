/*
 * Final step of an account merge: once the profile reload succeeds it clears the merging flag and
 * closes the activity with RESULT_OK; failures and onFinish are ignored, so the flag then stays
 * set.
 */
package so.contacts.hub.circle;

import android.app.Activity;

import so.contacts.hub.core.Config.CallBack;

class MergeDoneCallBack implements CallBack {

    final MergeUserDataCallBack parent;
    private final Activity activity;

    MergeDoneCallBack(MergeUserDataCallBack parent, Activity activity) {
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public void onFinish(Object obj) {}

    @Override
    public void onFail(String errorMsg) {}

    @Override
    public void onSuccess(String json) {
        AccountMergeHelper.isMerging = false;
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
