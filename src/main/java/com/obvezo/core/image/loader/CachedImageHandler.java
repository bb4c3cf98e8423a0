/*
 * Applies cached bitmaps to image views on the handler's thread. A message with what 1 carries an
 * ImageView whose tag is the cache key. The key is looked up in the worker's soft-reference cache,
 * the bitmap is set on the view, and the view is removed from the worker's pending list.
 */
package com.obvezo.core.image.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * A message handler class that sets cached bitmaps on the image views passed in its messages.
 */
class CachedImageHandler extends Handler {

    final ImageWorker imageWorker;

    CachedImageHandler(ImageWorker worker) {
        imageWorker = worker;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            // Apply the cached bitmap to the view
            case 1: {
                ImageView imageView = (ImageView) msg.obj;
                String key = String.valueOf(imageView.getTag());
                if (key == null) {
                    return;
                }
                // A non-null reference whose bitmap was reclaimed means a stale entry, so the key
                // is evicted and the view is left unchanged.
                SoftReference w = (SoftReference) imageWorker.cache.get(key);
                if (w != null) {
                    Bitmap bitmap = (Bitmap) w.get();
                    if (bitmap == null) {
                        imageWorker.cache.remove(key);
                        return;
                    }
                    imageView.setImageBitmap((Bitmap) w.get());
                    // This locks on the view and rereads its tag, so the view leaves the pending
                    // list only while its tag still matches the key.
                    synchronized (imageView) {
                        String tagUrl = (String) imageView.getTag();
                        if (tagUrl == key) {
                            imageView.setImageBitmap(bitmap);
                            imageWorker.pendingViews.remove(imageView);
                        }
                    }
                }
                break;
            }

        }
    }
}
