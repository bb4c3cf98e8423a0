package com.obvezo.core.image.loader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * One cached contact photo with its load state; a loaded entry with no reference means no usable
 * photo.
 */
class PhotoEntry {
    /**
     * A soft reference to the photo data.
     */
    SoftReference<Bitmap> bitmapRef;

    static final int STATE_WAITING = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_LOADED = 2;

    /**
     * Load state of the photo, one of the STATE_ constants.
     */
    int state;
}
