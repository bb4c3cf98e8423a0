/*
 * Result handler for a post with image bytes sent through SnsShareHelper.sendToSina. On failure it
 * resends the same image, flag and text with retryCount plus one, until retryCount reaches
 * SnsShareHelper.maxRetry. A send started at 0 therefore makes at most maxRetry + 1 attempts.
 * Success sets sendWeiboSina to 1; the final failure sets it and sendWeiboAllStatus to -1. Each
 * outcome logs an analytics event.
 */
package so.contacts.hub.circle;

import android.content.Context;

import com.obvezo.core.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.core.ConstantsParameter;

class SinaSendCallback implements ResponseCallback {
    private final Context context;
    private final byte[] imageBytes;
    private final String text;
    private final boolean flag;
    private final int retryCount;

    SinaSendCallback(Context context, int retryCount, byte[] imageBytes, boolean flag, String text) {
        this.context = context;
        this.retryCount = retryCount;
        this.imageBytes = imageBytes;
        this.flag = flag;
        this.text = text;
    }

    @Override
    public void onResult(Object arg0) {
    }

    @Override
    public void onSuccess(String arg0) {
        
        MobclickAgent.onEvent(context, "feed_send_sina_sucess");
        
        // sendWeiboAllStatus is left unchanged on success.
        ConstantsParameter.sendWeiboSina = 1;
        
    }

    @Override
    public void onFailure(String arg0) {
        
        if(retryCount<SnsShareHelper.maxRetry)
            SnsShareHelper.sendToSina(imageBytes, flag, text, context, retryCount+1);
        else
        {
            // Reached only once retries are used up, so this failure event is logged once per
            // send.
            MobclickAgent.onEvent(context, "feed_send_sina_fail");
            
            ConstantsParameter.sendWeiboAllStatus = -1;
            
            ConstantsParameter.sendWeiboSina = -1;
        }
    }
}
