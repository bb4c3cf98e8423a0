/*
 * Keeps images at two levels behind IStorage: an LruCache in memory weighed in bytes, and PNG
 * files in a disk-cache folder, with pendingWrites as a queue between the two. addBitmap puts a
 * bitmap in memory and queues it for disk. flush moves the queue into files, either when called or
 * from addBitmap once eight bitmaps are waiting. Reads try memory, then the queue, then the file,
 * and a disk hit is copied back into memory. Only pendingWrites is guarded by a lock, and files
 * are written outside it.
 */
package com.obvezo.core.image.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.util.LruCache;

import com.obvezo.core.util.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The two levels of an image cache: bitmaps in memory (least recently used go first) and PNG
 * files in a folder of the disk cache, named by the hash of their key. New bitmaps reach the disk
 * when the cache is flushed, or once several are waiting.
 */
public class StorageUtils implements IStorage {

    private static final String TAG = "StorageUtils";

    /** Waiting disk writes that make a flush happen by itself. */
    private static final int MAX_PENDING_WRITES = 8;

    /**
     * The limit is in bytes because sizeOf returns getByteCount. A 4 MB limit holds four 1024x256
     * ARGB_8888 bitmaps (1 MB each) before the least recently used one is dropped.
     */
    private final LruCache<String, Bitmap> memoryCache;
    private final File diskDir;
    /**
     * Bitmaps added but not yet written, in insertion order. Every access locks on this map
     * itself. One entry per key, so re-adding a key replaces its bitmap without growing the queue.
     */
    private final Map<String, Bitmap> pendingWrites = new LinkedHashMap<String, Bitmap>();

    public StorageUtils(Context context, ImageCacheConfig config) {
        memoryCache = new LruCache<String, Bitmap>(config.memoryCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        diskDir = getDiskCacheDir(context, config.name);
    }

    /**
     * A folder of the app's cache: on external storage when it is there (or cannot be taken
     * out), else in internal storage.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        // External storage is used when it is mounted, or when it is built in and cannot be taken
        // out.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !StorageUtils2.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null, for example when external storage is unavailable,
        // so internal cache is the fallback in both cases.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, uniqueName);
    }

    private File fileOf(String key) {
        // Files are named by the hash of the key, so any string key maps to a flat file name in
        // diskDir.
        return new File(diskDir, HashUtils.hash(key));
    }

    /** From memory, else from disk (then kept in memory); null when neither has it. */
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = getCachedBitmap(key);
        if (bitmap == null) {
            bitmap = loadDiskBitmap(key);
            if (bitmap != null) {
                // A bitmap read from disk is put into memory, so the next getBitmap for the same
                // key avoids decoding.
                memoryCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    /** From memory only. */
    public Bitmap getCachedBitmap(String key) {
        Bitmap bitmap = memoryCache.get(key);
        // A bitmap recycled elsewhere while still cached would fail when drawn. It is dropped from
        // memory and reported as a miss, so getBitmap falls through to disk.
        if (bitmap != null && bitmap.isRecycled()) {
            memoryCache.remove(key);
            return null;
        }
        return bitmap;
    }

    /** From disk only (or from the writes still waiting for it). */
    public Bitmap loadDiskBitmap(String key) {
        // The queue is checked before the file because a queued bitmap has no file until the next
        // flush.
        synchronized (pendingWrites) {
            Bitmap pending = pendingWrites.get(key);
            if (pending != null) {
                return pending;
            }
        }
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try {
            // decodeFile returns null for a file it cannot decode, which the caller treats as a
            // miss.
            return BitmapFactory.decodeFile(file.getPath());
        } catch (OutOfMemoryError e) {
            // Running out of memory while decoding empties the memory level to free space. The
            // load is not retried, and this call returns null.
            clearMemoryCache();
            return null;
        }
    }

    /**
     * Ignores a null key or bitmap. Otherwise it always caches in memory, but queues for disk only
     * when no file exists for the key. Re-adding an image that is already on disk therefore never
     * rewrites it.
     */
    public void addBitmap(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        memoryCache.put(key, bitmap);
        boolean flushNow;
        synchronized (pendingWrites) {
            if (!fileOf(key).exists()) {
                pendingWrites.put(key, bitmap);
            }
            // Decided inside the lock, but flush runs after the lock is released, because flush
            // takes the same lock itself and then writes files without holding it.
            flushNow = pendingWrites.size() >= MAX_PENDING_WRITES;
        }
        if (flushNow) {
            // The flush runs on the thread that called addBitmap, so the eighth add also pays for
            // writing the whole batch.
            flush();
        }
    }

    @Override
    public void remove(String key) {
        // Removes the key from all three places, so no later read can bring back the old image
        // from the queue or the file.
        memoryCache.remove(key);
        synchronized (pendingWrites) {
            pendingWrites.remove(key);
        }
        fileOf(key).delete();
    }

    public void clearMemoryCache() {
        memoryCache.evictAll();
    }

    /** Empties memory and disk. */
    public void clearCache() {
        clearMemoryCache();
        synchronized (pendingWrites) {
            pendingWrites.clear();
        }
        // listFiles returns null when diskDir does not exist or cannot be read, which happens
        // before the first flush creates it.
        File[] files = diskDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Writes the waiting bitmaps to disk. */
    public void flush() {
        Map<String, Bitmap> toWrite;
        synchronized (pendingWrites) {
            // The queue is copied and emptied in one locked step. Other threads can keep adding
            // while this batch is written, and their bitmaps wait for the next flush.
            toWrite = new LinkedHashMap<String, Bitmap>(pendingWrites);
            pendingWrites.clear();
        }
        if (toWrite.isEmpty()) {
            return;
        }
        // The folder is created lazily on the first non-empty flush. If it cannot be made, this
        // batch has already left the queue, so its bitmaps remain only in memory.
        if (!diskDir.exists() && !diskDir.mkdirs()) {
            Log.w(TAG, "flush - cannot create " + diskDir);
            return;
        }
        for (Map.Entry<String, Bitmap> entry : toWrite.entrySet()) {
            Bitmap bitmap = entry.getValue();
            // A bitmap recycled after it was queued has no pixels to write and is skipped.
            if (bitmap.isRecycled()) {
                continue;
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(fileOf(entry.getKey()));
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Log.w(TAG, "flush - " + e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.w(TAG, "flush - " + e);
                    }
                }
            }
        }
    }

    /** Flushes, then lets the memory part go. */
    public void close() {
        // The queued bitmaps reach disk before memory is emptied, so a later getBitmap can still
        // find them.
        flush();
        clearMemoryCache();
    }
}
