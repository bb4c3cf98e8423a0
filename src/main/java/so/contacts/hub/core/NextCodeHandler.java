/*
 * Collects action codes in a sorted, duplicate-free set and drives their loading on a
 * LoaderThread. request adds codes under the byte-array lock and calls requestLoad. If no load is
 * flagged and the set is not empty, requestLoad sets mRequesting and posts a message to the main
 * looper. handleMessage, running there, creates and starts the loader thread when it does not yet
 * exist, then asks it to load. LoaderThread reads the same set and clears mRequesting once the set
 * is empty.
 */
package so.contacts.hub.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.TreeSet;

public class NextCodeHandler implements Handler.Callback {

    /**
     * Shared with LoaderThread; true while a load is scheduled or running.
     */
    boolean mRequesting;
    /**
     * Used only as a lock object guarding mActionCodeQueue and mRequesting updates.
     */
    byte[] mSyncActionCodeQueue = new byte[] {};
    /**
     * A TreeSet collapses repeated codes and keeps them in natural string order.
     */
    TreeSet<String> mActionCodeQueue = new TreeSet<String>();
    private static final int MESSAGE_REQUEST_LOADING = 1;
    private LoaderThread mLoaderThread;
    /**
     * Because this handler runs on the main looper, the loader thread is always created and
     * started on that one thread.
     */
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper(), this);
    private static final String LOADER_THREAD_NAME = "NextCodeHandler";

    private synchronized void requestLoad() {
        if (!mRequesting && mActionCodeQueue.size() > 0) {
            mRequesting = true;
            mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        } else {
            mRequesting = false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled;
        switch (msg.what) {
            case MESSAGE_REQUEST_LOADING: {
                if (mLoaderThread == null) {
                    mLoaderThread = new LoaderThread(this);
                    // start() must come before requestLoading(), since that call needs the
                    // thread's looper.
                    mLoaderThread.start();

                }
                mLoaderThread.requestLoading();
                handled = true;
                break;
            }
            default:
                handled = false;
        }
        return handled;
    }

    public void request(List<String> actionCodes) {
        synchronized (mSyncActionCodeQueue) {
            mActionCodeQueue.addAll(actionCodes);
            requestLoad();
        }
    }

}
