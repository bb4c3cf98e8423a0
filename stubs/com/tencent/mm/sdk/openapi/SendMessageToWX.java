/*
 * Holds only the request that IWXAPI.sendReq takes; nothing here checks or sends it.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's "send a message to WeChat" request (WeChat sharing): the request
 * that IWXAPI.sendReq takes.
 */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req {

        /** Scene: post to the user's WeChat timeline (moments). */
        public static final int WXSceneTimeline = 1;

        /** The caller's id of this request, to tell its answer apart. */
        public String transaction;
        public WXMediaMessage message;
        /** Where the message goes, e.g. {@link #WXSceneTimeline}. */
        public int scene;
    }
}
