/*
 * Receives the result of one Tencent post and holds the arguments needed to resend it. Success
 * logs an analytics event and sets the Tencent flag to 1; failure resends with retry + 1 while
 * retry is below SnsShareHelper.maxRetry, and after that logs a failure event and sets the overall
 * and Tencent flags to -1.
 */
package so.contacts.hub.circle;

import android.content.Context;

import com.obvezo.core.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.core.ConstantsParameter;

class TencentSendCallBack implements ResponseCallback {

    private final Context context;
    private final int retry;
    private final byte[] imageBytes;
    private final boolean enabled;
    private final String text;

    TencentSendCallBack(Context context, int retry, byte[] imageBytes, boolean enabled, String text) {
        this.context = context;
        this.retry = retry;
        this.imageBytes = imageBytes;
        this.enabled = enabled;
        this.text = text;
    }

    @Override
    public void onResult(Object obj) {
    }

    @Override
    public void onSuccess(String msg) {
        MobclickAgent.onEvent(context, "feed_send_tencent_sucess");
        ConstantsParameter.sendWeiboTencent = 1;

    }

    @Override
    public void onFailure(String msg) {
        // retry until the shared retry limit is reached
        if (retry < SnsShareHelper.maxRetry) {
            SnsShareHelper.sendToTencent(imageBytes, enabled, text, context, retry + 1);
        } else {
            // Reached when the attempt with retry equal to maxRetry fails; with the limit of 3
            // that is the fourth attempt.
            MobclickAgent.onEvent(context, "feed_send_tencent_fail");
            ConstantsParameter.sendWeiboAllStatus = -1;
            ConstantsParameter.sendWeiboTencent = -1;
        }
    }
}
