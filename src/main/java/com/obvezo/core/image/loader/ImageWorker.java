package com.obvezo.core.image.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.obvezo.core.cache.BitmapCache;

/**
 * This helper class loads images in the background and binds those with the
 * provided ImageView.
 * <p/>
 * Loaded images are looked up in a memory cache first.
 */
public class ImageWorker {
    private static final String TAG = ImageWorker.class.getSimpleName();
    /**
     * 支持重试的图片读取
     */
    private int maxRetries = 3;
    private int maxBitmapBytes = 64 * 1024;
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    private RequestQueue requestQueue = new RequestQueue();
    BitmapCache cache = BitmapCache.getInstance();
    List<ImageView> pendingViews = new ArrayList<ImageView>();
    private BitmapCache memoryCache = BitmapCache.getInstance();
    private boolean paused;
    /**
     * 缩放或裁剪类型
     */
    private int mode = 0;

    private Drawable loadingDrawable;
    private Handler mainHandler = new CachedImageHandler(this);

    private final List<LoadRequest> requests = new ArrayList<LoadRequest>();

    /**
     * Scales the image down to width w and, if it is still taller than h,
     * crops it to height h from the top left. Images smaller than w and h
     * are returned unchanged.
     *
     * @param bm
     * @param w
     * @param h
     * @return
     */
    public static Bitmap scaleAndCrop(Bitmap bm, int w, int h) {

        int mWidth = bm.getWidth();
        int mHeight = bm.getHeight();
        // Returns the bitmap unchanged only when both sides are smaller; 400x800 with w=200 scales
        // to 200x400, then crops to h if still taller.
        if (mWidth < w && mHeight < h) {
            return bm;
        }

        if (mWidth > w) {

            double scale = mWidth * 1.0 / w;
            // Scale down to the target width
            mHeight = (int) Math.floor((double) mHeight / scale);
            mWidth = w;
            bm = Bitmap.createScaledBitmap(bm, mWidth, mHeight, false);
        }
        if (mHeight > h) {
            // Crop to the target height
            bm = Bitmap.createBitmap(bm, 0, 0, mWidth, h);
        }
        return bm;
    }

    private void startLoad(String hash,
                           DisplayHandler handler) {
        synchronized (this) {
            // Recreated here so a pool that was set to null can still accept loads.
            if (this.executor == null) {
                this.executor = Executors.newFixedThreadPool(3);
            }

            // The queue refuses a hash it already tracks, so only one task runs per url.
            if (!requestQueue.add(hash, handler)) {
                return;
            }


            executor.execute(new ImageLoadTask(hash, requestQueue,
                    cache,
                    maxRetries, maxBitmapBytes, true, mode, false));
        }
    }

    public void displayImage(int width, int height,
                             final String url,
                             final ImageView imageView, ProgressBar progressBar,
                             Drawable pending, Drawable failed,
                             DisplayHandler displayHandler) {

        // An empty url clears the tag so later results for the old url are ignored by the view.
        if (TextUtils.isEmpty(url)) {
            imageView.setTag(null);
            if (failed != null) {
                imageView.setImageDrawable(failed);
            }
            return;
        }

        String tagUrl = (imageView.getTag() != null) ? imageView.getTag()
                .toString() : null;
        // Same requests.
        if (url.equals(tagUrl)) {
            return;
        }
        // Same requests. can not set the same Tag,to prevent repeated
        // requests

        imageView.setTag(url);

        Bitmap bitmap = null;
        if (cache != null) {
            bitmap = cache.getCached((Object) url);
        }
        if (bitmap != null) {
            // First,try to get image from the cache
            bitmap = scaleAndCrop(bitmap, width, height);
            imageView.setImageBitmap(bitmap);
            return;
        }

        if (pending != null) {
            imageView.setImageDrawable(pending); // Set "loading" bitmap
        }

        // Keeps at most four recent requests, dropping the oldest.
        if (requests.size() > 3) {
            requests.remove(0);
        }
        requests.add(new LoadRequest(this,
                url, progressBar, pending, displayHandler));

        // While paused the request is recorded but no load is started.
        if (!paused) {
            startLoad(url, displayHandler);
        }
    }

    public void displaySized(final String url, ImageView imageView, int width,
                             int height) {
        DisplayHandler displayHandler = new DisplayHandler(
                imageView, url, loadingDrawable, null);
        displayImage(width, height, url, imageView, null, null,
                null, displayHandler);
    }

    public void displayWithDefaults(final String url, ImageView imageView,
                                    Drawable pending, Drawable failed) {
        displayWithProgress(url, imageView, null, pending, failed, null);

    }

    public void displayWithProgress(final String url, ImageView imageView,
                                    ProgressBar progressBar, Drawable pending, Drawable failed,
                                    DisplayHandler displayHandler) {

        if (TextUtils.isEmpty(url)) {
            imageView.setTag(null);
            if (failed != null) {
                imageView.setImageDrawable(failed);
            }
            return;
        }

        String tagUrl = (imageView.getTag() == null) ? null : imageView.getTag().toString();

        // Same requests.
        if (url.equals(tagUrl)) {
            return;
        }

        // Same requests. can not set the same Tag,to prevent repeated
        // requests

        imageView.setTag(url);

        Bitmap bitmap = null;
        if (cache != null) {
            bitmap = cache.getCached((Object) url);
        }

        // Recycled cached bitmaps are skipped and loaded again.
        if (bitmap != null && !bitmap.isRecycled()) {
            // First,try to get image from the cache
            imageView.setImageBitmap(bitmap);
            return;

        }

        if (pending != null) {
            imageView.setImageDrawable(pending); // Set "loading" bitmap
        }

        // Keeps at most eleven recent requests.
        if (requests.size() > 10) {
            requests.remove(0);
        }
        // Replaces any passed handler so the failed drawable is shown on error.
        displayHandler = new DisplayHandler(imageView, url,
                failed, null);
        requests.add(new LoadRequest(this, url, progressBar, pending,
                displayHandler));

        if (!paused) {
            startLoad(url, displayHandler);
        }
    }

}
