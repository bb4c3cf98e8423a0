package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

/**
 * Stand-in for the Tencent Weibo SDK's single sign-on entry, which hands the sign-in to an
 * installed Tencent Weibo client. No such client (and no Tencent server) can be reached from
 * here, so it never signs in: {@link #auth} tells the registered listener the client is not
 * installed and returns false, as the SDK does, and the caller signs in another way.
 */
public class AuthHelper {

    private static b listener;

    /** Keeps the listener that hears how the next sign-in ends. */
    public static void register(Context context, String appKey, String appSecret, b authListener) {
        listener = authListener;
    }

    /** Forgets the listener. */
    public static void unregister(Context context) {
        listener = null;
    }

    /**
     * Starts a single sign-on through the Tencent Weibo client. Returns whether it could start;
     * as no client is there, it tells the listener so and returns false.
     */
    public static boolean auth(Context context, String extra) {
        if (listener != null) {
            listener.a();
        }
        return false;
    }
}
