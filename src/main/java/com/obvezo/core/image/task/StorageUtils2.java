/*
 * Static checks of device storage, plus a system setting for HTTP connections. None of the methods
 * keep state, and each reads the platform Environment or Build values at the time of the call.
 */
package com.obvezo.core.image.task;

import android.os.Build;
import android.os.Environment;

/**
 * Facts about the device's storage, and what to set before reading files from the network.
 */
public class StorageUtils2 {

    /** True when the external storage can be taken out (an SD card). */
    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /** True when the app's internal storage has room left. */
    public static boolean isInternalStorageAvailable() {
        // True as long as even one byte is usable on the data partition. It does not check for
        // room for any given file.
        return Environment.getDataDirectory().getUsableSpace() > 0;
    }

    /**
     * Before Froyo, reusing a keep-alive HttpURLConnection could hand back a broken stream:
     * connection reuse is turned off there.
     */
    public static void prepare() {
        // At Froyo and above nothing is set, so existing keep-alive behaviour is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }
}
