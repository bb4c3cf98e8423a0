/*
 * Small shared helpers for handling bitmaps in the picture-crop screens.
 */
package com.obvezo.core.media.crop;

import android.graphics.Bitmap;

/**
 * Helpers of the picture crop screens.
 */
public class CropUtil {

    /** Frees the bitmap's pixels; null or an already recycled bitmap is left alone. */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
