/*
 * Holds what one display request carries: the owning worker, the url, an optional progress bar,
 * the pending drawable and the DisplayHandler that receives the load result.
 */
package com.obvezo.core.image.loader;

import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

class LoadRequest {
    final ImageWorker worker;
    String url;
    ProgressBar progressBar;
    Drawable pending;
    DisplayHandler displayHandler;

    public LoadRequest(ImageWorker worker, String url, ProgressBar progressBar, Drawable pending,
            DisplayHandler displayHandler) {
        this.worker = worker;
        this.url = url;
        this.progressBar = progressBar;
        this.pending = pending;
        this.displayHandler = displayHandler;
    }

}
