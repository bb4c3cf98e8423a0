/*
 * Front end of the task-based loader. loadImage checks memory, cancels any older task on the view,
 * puts in a WorkerDrawable holding a new BitmapWorkerTask, and runs that task on
 * TaskTypes.EXECUTOR. processBitmap waits out any pause, then reads a local file or a downloaded
 * copy and decodes it near the target size. Cache upkeep runs as ControlTasks on the same executor
 * with a numeric code. The pause and exit flags are the state shared between the UI thread and the
 * worker threads.
 */
package com.obvezo.core.image.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images into ImageViews in the background: a url, a local path, a contact (ContactsBean or
 * "contactId" + id), an ObjectItem or a CirclePic. Results are kept in a StorageUtils (memory and
 * disk), scaled down to the target size; downloads are kept as files under the "http" cache.
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    /**
     * The application context when there is one, so holding it does not keep an Activity alive.
     */
    final Context context;
    private final int targetWidth;
    private final int targetHeight;

    /** What the worker tasks read and fill; null while caching is off. */
    StorageUtils imageCache;
    /**
     * The store itself, kept while caching is off, so it can still be flushed, cleared or closed,
     * and used again once caching is turned back on.
     */
    private StorageUtils storage;
    private boolean cacheEnabled = true;

    Bitmap defaultBitmap;
    private Bitmap errorBitmap;
    boolean roundCorners;

    /**
     * processBitmap checks this in its pause loop, so setting it ends a pause wait.
     */
    boolean exitTasksEarly = false;
    private boolean pauseWork = false;
    /**
     * Guards pauseWork and is the monitor processBitmap waits on; setPauseWork(false) wakes the
     * waiters.
     */
    final Object pauseWorkLock = new Object();

    /** Images are decoded to about targetWidth square. */
    public ImageCache(Context context, int targetWidth) {
        this(context, targetWidth, targetWidth);
    }

    public ImageCache(Context context, int targetWidth, int targetHeight) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    /**
     * Uses the given store, or makes one from config when null; the new store is also the one
     * ImageTaskManager hands out.
     */
    public void setCache(StorageUtils storage, ImageCacheConfig config) {
        this.storage = storage != null ? storage : new StorageUtils(context, config);
        // Registered with ImageTaskManager whether or not caching is enabled.
        ImageTaskManager.getInstance().setStorage(this.storage);
        imageCache = cacheEnabled ? this.storage : null;
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
        // Turning caching off leaves the store open; only the memory lookup in loadImage stops.
        imageCache = enabled ? storage : null;
    }

    public StorageUtils getStorageUtils() {
        return storage;
    }

    /** Shown while loading, and when loading fails. */
    public void setLoadingImage(int resId) {
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** Shown when there is nothing to load. */
    public void setErrorImage(int resId) {
        errorBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** Rounds the corners of every loaded image. */
    public void setCircle(boolean circle) {
        roundCorners = circle;
    }

    /**
     * Shows data's image in imageView: at once when in memory, else the loading image until a
     * background task has it. A task still loading another image into the view is cancelled.
     */
    public void loadImage(Object data, ImageView imageView) {
        // Null or an empty string shows the error image, or the loading image when no error image
        // is set.
        if (data == null || (data instanceof String && TextUtils.isEmpty((String) data))) {
            cancelWork(imageView);
            imageView.setImageBitmap(errorBitmap != null ? errorBitmap : defaultBitmap);
            return;
        }
        // The key is String.valueOf(data), so any non-string data needs a stable toString to hit
        // the cache.
        Bitmap bitmap = imageCache != null ? imageCache.getCachedBitmap(String.valueOf(data)) : null;
        // The cancel comes after the lookup but before anything is shown, so a cache hit also
        // stops an older task from overwriting the view later.
        cancelWork(imageView);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        BitmapWorkerTask task = new BitmapWorkerTask(this, imageView);
        // The drawable carries the task; that is how cancelWork and getBitmapWorkerTask find the
        // task from the view alone.
        imageView.setImageDrawable(new WorkerDrawable(context.getResources(), defaultBitmap, task));
        task.executeOnExecutor(TaskTypes.EXECUTOR, data);
    }

    /** Stops the task loading into imageView, if any. */
    public static void cancelWork(ImageView imageView) {
        BitmapWorkerTask task = getBitmapWorkerTask(imageView);
        if (task != null) {
            // The true flag interrupts the worker thread; if that thread is waiting in
            // processBitmap, the wait returns null.
            task.cancel(true);
        }
    }

    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof WorkerDrawable) {
                return ((WorkerDrawable) drawable).getTask();
            }
        }
        return null;
    }

    void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /** While true (e.g. during a fling), tasks wait before downloading. */
    public void setPauseWork(boolean pause) {
        synchronized (pauseWorkLock) {
            pauseWork = pause;
            // Only unpausing wakes the waiters; a pause takes effect at their next check.
            if (!pauseWork) {
                pauseWorkLock.notifyAll();
            }
        }
    }

    /** While true (e.g. while the screen is paused), tasks give up and leave views alone. */
    public void setExitTasksEarly(boolean exitEarly) {
        exitTasksEarly = exitEarly;
        // Also unpauses, so waiting tasks wake up, see the exit flag and leave the wait loop.
        setPauseWork(false);
    }

    public void clearCache() {
        // The store work is queued on the same executor as the image loads, not run on the
        // caller's thread; flushCache and closeCache do the same with codes 2 and 3.
        new ControlTask(this).executeOnExecutor(TaskTypes.EXECUTOR, 0);
    }

    public void flushCache() {
        new ControlTask(this).executeOnExecutor(TaskTypes.EXECUTOR, 2);
    }

    public void closeCache() {
        new ControlTask(this).executeOnExecutor(TaskTypes.EXECUTOR, 3);
    }

    void clearCacheInternal() {
        if (storage != null) {
            storage.clearCache();
        }
    }

    void flushCacheInternal() {
        if (storage != null) {
            storage.flush();
        }
    }

    void closeCacheInternal() {
        if (storage != null) {
            storage.close();
        }
    }

    /** Where the download of url is kept. */
    public static String getCacheFilePath(Context context, String url) {
        // The file name is the hash of the url, inside the disk cache's "http" folder, so the same
        // url always maps to the same file.
        return new File(StorageUtils.getDiskCacheDir(context, "http"), com.obvezo.core.util.HashUtils.hash(url))
                .getPath();
    }

    /**
     * Makes the bitmap of a url or a local path, scaled down to the target size; waits first
     * while work is paused. Null when it cannot be had.
     */
    Bitmap processBitmap(Object source) {
        synchronized (pauseWorkLock) {
            // A loop, because wait can return without a notify; exitTasksEarly ends the wait even
            // while work is paused.
            while (pauseWork && !exitTasksEarly) {
                try {
                    pauseWorkLock.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
        String path = String.valueOf(source);
        File file;
        // A leading slash marks a local path; anything else is taken as a url, with other objects
        // turned into text by String.valueOf.
        if (path.startsWith("/")) {
            file = new File(path);
        } else {
            file = new File(getCacheFilePath(context, path));
            // A file from an earlier download is reused without asking the server again.
            if (!file.exists() && !download(path, file)) {
                return null;
            }
        }
        // A local path with no file behind it gives null.
        if (!file.exists()) {
            return null;
        }
        try {
            return decodeSampledBitmap(file.getPath(), targetWidth, targetHeight);
        } catch (OutOfMemoryError e) {
            // The memory cache is emptied so the next decode has room; this image is not tried
            // again.
            if (storage != null) {
                storage.clearMemoryCache();
            }
            return null;
        }
    }

    private static boolean download(String url, File file) {
        StorageUtils2.prepare();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Bytes go to a .part file first and are renamed only after the whole body has been read,
        // so a broken download never appears at the path that processBitmap checks with exists.
        File part = new File(file.getPath() + ".part");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Closed before the rename so all bytes are on disk; out is set to null so the finally
            // block does not close it a second time.
            out.close();
            out = null;
            // A failed rename counts as a failed download.
            return part.renameTo(file);
        } catch (IOException e) {
            Log.w(TAG, "download " + url + " - " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.w(TAG, "download - " + e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.w(TAG, "download - " + e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            // Removes the leftovers of a failed download; after a successful rename, no file
            // exists under the .part name.
            part.delete();
        }
    }

    /** Decodes with the largest power of two sample size that keeps both sides at least as asked. */
    private static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // A requested size of 0 or less keeps full resolution.
        if (reqWidth > 0 && reqHeight > 0) {
            // Halves only while both halved sides stay at or above the request: 1600x1200 asked at
            // 200x200 gives 4, since a sample of 8 would leave 150 rows, so the bitmap is decoded
            // at 400x300.
            while (options.outWidth / (inSampleSize * 2) >= reqWidth
                    && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
