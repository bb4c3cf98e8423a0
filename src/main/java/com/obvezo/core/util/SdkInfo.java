/*
 * Holds the device's API level, read once when the class loads.
 */
package com.obvezo.core.util;

import android.os.Build;

/**
 * The Android API level the app runs on.
 */
public class SdkInfo {

    public static final int sdkVersion = Build.VERSION.SDK_INT;
}
