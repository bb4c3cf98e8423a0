package com.tencent.mm.sdk.platformtools;

/**
 * Stand-in for the WeChat SDK's log helper: writes to android.util.Log.
 */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
