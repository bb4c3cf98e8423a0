package com.obvezo.core.image.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * A message handler class that shows load progress and the loaded bitmap
 * for one ImageView.
 */
public class DisplayHandler extends Handler {
    private ImageView imageView;
    private Drawable failed;
    private ProgressBar progressBar;

    private String key;

    public DisplayHandler(ImageView imageView, String key, Drawable failed,
                          ProgressBar progressBar) {
        this.imageView = imageView;
        this.key = key;
        this.failed = failed;
        this.progressBar = progressBar;
    }

    protected void onProgressMessage(Message message) {
        int progress = (Integer) message.obj;
        updateProgress(progress);
    }

    protected boolean updateProgress(int progress) {
        final String valueKey = (String) imageView.getTag();
        // A reused view with a new tag gets no progress from an older load.
        boolean ret = this.key.equals(valueKey);
        if (ret) {
            progressBar.setProgress(progress);
        }
        return ret;
    }

    protected boolean onBitmapLoaded(Bitmap bitmap, Message message) {
        // A view rebound to another url keeps its new image when this older load finishes.
        final String valueKey = (String) imageView.getTag();
        if (valueKey == null || !valueKey.equals(key)) {
            // Message dropped due to views being recycled.
            return false;
        }
        // Clearing the tag lets the same url be requested again later.
        imageView.setTag(null);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return true;
        } else if (failed != null)
            imageView.setImageDrawable(failed);
        return false;
    }

    /**
     * The downloaded bitmap will be provided through the {@link Message#getData() Message Bundle}
     * under the <tt>ign:extra_bitmap</tt> key.
     */
    protected final void onBitmapMessage(Message msg) {
        Bitmap bitmap = msg.getData().getParcelable(
                "ign:extra_bitmap");
        onBitmapLoaded(bitmap, msg);
    }

    /**
     * The downloaded bitmap will be provided through the {@link Message#getData() Message Bundle}
     * under the <tt>ign:extra_bitmap</tt> key.
     */
    @Override
    public final void handleMessage(Message msg) {
        // What 0 carries the finished bitmap, what 1 carries an Integer progress value; other
        // codes are ignored.
        switch (msg.what) {
            case 0:
                // 监听加载结束
                onBitmapMessage(msg);
                break;
            case 1:
                onProgressMessage(msg);
                break;
            default:
                break;
        }
    }

}
