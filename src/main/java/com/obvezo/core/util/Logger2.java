/*
 * Thin static wrappers over android.util.Log at debug, info and verbose levels; String.valueOf
 * turns a null message into the text "null".
 */
package com.obvezo.core.util;

import android.util.Log;

/**
 * The library's log, through android.util.Log.
 */
public class Logger2 {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** Verbose. */
    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
