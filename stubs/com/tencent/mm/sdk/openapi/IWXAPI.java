package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's API handle (WeChat sharing). No WeChat app can be reached from
 * here: the handle that WXAPIFactory gives reports WeChat as not installed and delivers nothing.
 */
public interface IWXAPI {

    /** Whether the WeChat app is there to share to. */
    boolean isWXAppInstalled();

    /** Registers this app with WeChat under the given app id; true when WeChat took it. */
    boolean registerApp(String appId);

    /** Hands a share request to WeChat; true when WeChat took it. */
    boolean sendReq(SendMessageToWX.Req req);
}
