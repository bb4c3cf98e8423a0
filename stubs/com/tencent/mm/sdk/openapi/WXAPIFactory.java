package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the WeChat SDK's factory of API handles (WeChat sharing). The handle it makes has no
 * link to a WeChat app: it reports WeChat as not installed, so callers take their own "not
 * installed" branch, and it refuses registration and requests (logging them) instead of sending.
 */
public final class WXAPIFactory {

    private static final String TAG = "WXAPIFactory";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // Context and checkSignature go unused here; the SDK's factory uses the context to reach
        // WeChat and checkSignature to verify its signature.
        return new UnlinkedWXAPI(appId);
    }

    /** A handle with no WeChat app behind it. */
    private static final class UnlinkedWXAPI implements IWXAPI {

        private final String appId;

        UnlinkedWXAPI(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            // This stand-in has no WeChat app to talk to.
            return false;
        }

        @Override
        public boolean registerApp(String appId) {
            Log.w(TAG, "WeChat is not installed; app id " + appId + " not registered");
            return false;
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            Log.w(TAG, "WeChat is not installed; request " + req.transaction + " of app " + appId
                    + " not sent");
            return false;
        }
    }
}
