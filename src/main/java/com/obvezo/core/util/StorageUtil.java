/*
 * Checks that external storage is mounted writable and otherwise shows a short toast before
 * returning false, so it is meant to be called from the main thread.
 */
package com.obvezo.core.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

/**
 * Whether files (pictures) can be written to the external storage.
 */
public class StorageUtil {

    /** True when the external storage is mounted writable; else tells the user so and is false. */
    public static boolean isStorageReady(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        Toast.makeText(context, "SD卡不可用", Toast.LENGTH_SHORT).show();
        return false;
    }
}
