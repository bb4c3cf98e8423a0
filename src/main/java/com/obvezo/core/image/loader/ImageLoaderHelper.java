/*
 * A single static counter that any class may read or reset.
 */
package com.obvezo.core.image.loader;

/**
 * Counts the bytes of the image files read into the bitmap cache since it was last emptied.
 */
public class ImageLoaderHelper {

    public static long cacheSize = 0;
}
