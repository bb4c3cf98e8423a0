package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics agent. Its calls are accepted and nothing is sent: each is
 * written to the debug log only.
 */
public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    /** A screen came to the front. */
    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName() + " (not sent)");
    }

    /** A screen left the front. */
    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName() + " (not sent)");
    }

    /** A counted user action, named by its event id. */
    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId + " (not sent)");
    }
}
