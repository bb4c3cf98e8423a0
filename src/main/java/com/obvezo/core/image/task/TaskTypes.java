/*
 * Runs one piece of work off the main thread and reports back on it, in the manner of AsyncTask.
 * executeOnExecutor runs onPreExecute on the calling thread, then submits a FutureTask whose
 * Callable runs doInBackground. When the future completes, done() reads the result and posts it
 * through a shared main-thread Handler, where onCancelled or onPostExecute runs and status becomes
 * FINISHED. The cancelled flag, not the future's state, decides which of the two callbacks runs.
 */
package com.obvezo.core.image.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A background task in the manner of AsyncTask, with the library's own executors: work runs in
 * doInBackground on a pool thread, onPreExecute, onProgressUpdate, onPostExecute and onCancelled
 * on the main thread.
 */
public abstract class TaskTypes<Params, Progress, Result> {

    /** Image loading and cache work, several at once. */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    /** Downloads of whole files, one after the other. */
    public static final ExecutorService DOWNLOAD = Executors.newSingleThreadExecutor();

    /** What execute() uses. */
    public static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Made once from the main Looper and shared by every task. All callbacks and progress updates
     * are queued on it in the order they are posted.
     */
    private static Handler mainHandler;

    /**
     * Kept apart from the future so that a cancel arriving after the work has finished still
     * changes which callback runs.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private volatile TaskStatus status = TaskStatus.PENDING;
    private Params[] params;
    private final FutureTask<Result> future;

    public TaskTypes() {
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                // params is read on the pool thread. It is set in executeOnExecutor before the
                // future is handed to the executor, which makes the value visible here.
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                Result result = null;
                try {
                    // By the time done() runs, get() does not block. It returns the result, or
                    // throws if the task failed or was cancelled.
                    result = get();
                } catch (InterruptedException e) {
                    // finished without a result
                } catch (ExecutionException e) {
                    // A failure in doInBackground is rethrown on the pool thread. postResult is
                    // never reached, so no callback runs and status stays RUNNING.
                    throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    // cancelled: delivered as onCancelled
                }
                // After a cancel, result is still null here, so onCancelled receives null.
                postResult(result);
            }
        };
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    public final TaskStatus getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /** Stops the task; onPostExecute will not run, onCancelled will. */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled, so done() and the posted callback
        // already see it. After the future has completed, future.cancel returns false, but the
        // flag still turns onPostExecute into onCancelled if the result has not yet been
        // delivered.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final TaskTypes<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(DEFAULT_EXECUTOR, params);
    }

    /** Starts the task on exec; a task runs once only. Call from the main thread. */
    public final TaskTypes<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // Checking PENDING and moving to RUNNING here makes a second execute throw, even while the
        // first run is still going.
        if (status != TaskStatus.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = TaskStatus.RUNNING;
        onPreExecute();
        this.params = params;
        exec.execute(future);
        return this;
    }

    /**
     * From the background work (doInBackground or a listener it drives): hands values to
     * onProgressUpdate on the main thread.
     */
    public final void publishProgress(final Progress... values) {
        // Checked when the update is posted, not when it runs. An update posted just before a
        // cancel can still reach onProgressUpdate.
        if (isCancelled()) {
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    private void postResult(final Result result) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs on the main thread. Example: the work finishes
                // with a result, then cancel is called before this runnable runs, so onCancelled
                // receives that real result.
                if (isCancelled()) {
                    onCancelled(result);
                } else {
                    onPostExecute(result);
                }
                status = TaskStatus.FINISHED;
            }
        });
    }
}
