/*
 * Runs on a worker thread for one url claimed through RequestQueue.add. It first asks the bitmap
 * cache's loadBitmap, then downloads, retrying up to maxRetries times, optionally writes the bytes
 * to the net image directory under a hashed name, decodes with a power-of-two sample, and keeps
 * the result by soft reference. Whatever the outcome, finish removes the url from the queue and
 * every waiter gets a message, with a null bitmap on failure, so a later request starts a fresh
 * load.
 */
package com.obvezo.core.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.obvezo.core.AppBase;
import com.obvezo.core.cache.BitmapCache;
import com.obvezo.core.cache.CacheKeys;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one url for ImageWorker: from the disk cache when there, else from the network (tried
 * maxRetries times, the file then kept on disk when storeOnDisk). The bitmap is decoded within
 * maxBitmapBytes, cropped to a centred square when mode is 1, kept in the bitmap cache and handed
 * to every handler waiting for the url (what 0, under "ign:extra_bitmap"). With reportProgress
 * the handlers also get the download percentage (what 1).
 */
class ImageLoadTask implements Runnable {

    private static final String TAG = "ImageLoadTask";

    private final String url;
    private final RequestQueue queue;
    private final BitmapCache cache;
    /**
     * With 0 or less, no download is tried and the waiters get null unless loadBitmap found the
     * image.
     */
    private final int maxRetries;
    /**
     * A rough cap at 4 bytes a pixel; 0 or less decodes at full size.
     */
    private final int maxBitmapBytes;
    private final boolean storeOnDisk;
    private final int mode;
    private final boolean reportProgress;

    ImageLoadTask(String url, RequestQueue queue, BitmapCache cache, int maxRetries, int maxBitmapBytes,
            boolean storeOnDisk, int mode, boolean reportProgress) {
        this.url = url;
        this.queue = queue;
        this.cache = cache;
        this.maxRetries = maxRetries;
        this.maxBitmapBytes = maxBitmapBytes;
        this.storeOnDisk = storeOnDisk;
        this.mode = mode;
        this.reportProgress = reportProgress;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            bitmap = cache.loadBitmap(url);
            if (bitmap == null) {
                byte[] data = null;
                // Stops at the first attempt that returns bytes; download reports a failure as
                // null, not as an exception.
                for (int attempt = 0; attempt < maxRetries && data == null; attempt++) {
                    data = download();
                }
                if (data != null) {
                    if (storeOnDisk) {
                        store(data);
                    }
                    bitmap = decode(data);
                    if (bitmap != null) {
                        // Kept by soft reference, so the VM may reclaim the bitmap under memory
                        // pressure.
                        cache.putBitmap(url, new SoftReference<Bitmap>(bitmap));
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while loading or decoding calls evictOldest and reports failure,
            // instead of ending the thread before the waiters are told.
            cache.evictOldest();
            bitmap = null;
        }
        // finish takes the waiters and clears the url in one locked step, so a handler added after
        // this point starts a new load instead of being missed.
        for (DisplayHandler handler : queue.finish(url)) {
            Message message = handler.obtainMessage(0);
            Bundle bundle = new Bundle();
            bundle.putParcelable("ign:extra_bitmap", bitmap);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    private byte[] download() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // With these limits, a stalled server ends the attempt after 15 s instead of holding
            // the thread.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("User-Agent", AppBase.Instance().getUserAgent());
            // Any status other than 200 counts as a failed attempt and is tried again while
            // attempts remain.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // -1 when the length is unknown; then no progress is sent and the buffer starts at
            // 8192 bytes.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream(total > 0 ? total : 8192);
                byte[] buffer = new byte[8192];
                int n;
                int read = 0;
                int lastPercent = -1;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (reportProgress && total > 0) {
                        // Long arithmetic avoids overflow on large files: 1500 bytes read of 3000
                        // gives 50.
                        int percent = (int) (read * 100L / total);
                        // Only changes are sent, so a download sends at most 101 progress
                        // messages, one each for 0 to 100.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            publishProgress(percent);
                        }
                    }
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "download " + url + " - " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void publishProgress(int percent) {
        for (DisplayHandler handler : queue.waitersOf(url)) {
            // Progress goes to a copy of the waiters, so a handler added during the download gets
            // only the updates that follow.
            handler.sendMessage(handler.obtainMessage(1, percent));
        }
    }

    private void store(byte[] data) {
        File dir = new File(AppBase.Instance().getNetImagesCache());
        OutputStream out = null;
        try {
            // The file name is CacheKeys.hashKey(url); a write error is only logged, and decoding
            // still goes on from memory.
            out = new FileOutputStream(new File(dir, CacheKeys.hashKey(url)));
            out.write(data);
        } catch (IOException e) {
            Log.w(TAG, "store " + url + " - " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.w(TAG, "store - " + e);
                }
            }
        }
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight; no pixels are
        // allocated.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Doubles the sample while the decoded size at 4 bytes a pixel is over maxBitmapBytes and
        // both halved sides stay above 0. For example, 2000x1500 with a cap of 2097152 is 12000000
        // bytes at sample 1, 3000000 at 2 and 750000 at 4, so the sample is 4.
        while (maxBitmapBytes > 0
                && (long) (options.outWidth / sample) * (options.outHeight / sample) * 4 > maxBitmapBytes
                && options.outWidth / (sample * 2) > 0 && options.outHeight / (sample * 2) > 0) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Null when the bytes are not an image; then nothing is cached and the waiters get null.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap != null && mode == 1) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Centre crop: a 400x300 bitmap keeps columns 50 to 349 as a 300-pixel square.
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
                    side, side);
        }
        return bitmap;
    }
}
