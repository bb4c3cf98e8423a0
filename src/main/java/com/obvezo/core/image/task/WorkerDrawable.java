/*
 * A bitmap drawable that remembers which BitmapWorkerTask is loading into its view, so that task
 * can be found from the view's drawable.
 */
package com.obvezo.core.image.task;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class WorkerDrawable extends BitmapDrawable
{
    /**
     * Weak, so the drawable does not keep the task alive, and getTask returns null once the task
     * is collected.
     */
    private final WeakReference<BitmapWorkerTask> taskRef;

    public WorkerDrawable( Resources res , Bitmap bitmap , BitmapWorkerTask bitmapWorkerTask)
    {
        super( res , bitmap );
        taskRef = new WeakReference<BitmapWorkerTask>( bitmapWorkerTask );
    }

    public BitmapWorkerTask getTask()
    {
        return taskRef.get();
    }
}
