/*
 * Holds the two settings a StorageUtils cache is built from: the folder name under the disk cache
 * and the memory limit in bytes. The limit stays at the default unless setMemoryRatio replaces it.
 */
package com.obvezo.core.image.task;

import android.app.ActivityManager;
import android.content.Context;

/**
 * How an image cache is made: the folder its files go in (by name, under the disk cache) and the
 * size of its memory part.
 */
public class ImageCacheConfig {

    /** Memory part when no ratio is set: 4 MB. */
    private static final int DEFAULT_MEMORY_SIZE = 4 * 1024 * 1024;

    final String name;
    int memoryCacheSize = DEFAULT_MEMORY_SIZE;

    public ImageCacheConfig(Context context, String name) {
        this.name = name;
    }

    /**
     * The memory part takes this share (0.05 to 0.8) of the memory the system grants the app.
     */
    public void setMemoryRatio(Context context, float ratio) {
        if (ratio < 0.05f || ratio > 0.8f) {
            throw new IllegalArgumentException("setMemoryRatio - ratio must be between 0.05 and 0.8");
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Gives a byte count, because StorageUtils weighs bitmaps by their byte count. Example:
        // ratio 0.25 with a memory class of 64 gives round(0.25 * 64 * 1024 * 1024) = 16777216
        // bytes, 16 MB.
        memoryCacheSize = Math.round(ratio * am.getMemoryClass() * 1024 * 1024);
    }
}
