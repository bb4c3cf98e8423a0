/*
 * A background HandlerThread owned by a NextCodeHandler. requestLoading posts a message to this
 * thread's own looper. handleMessage then runs requestHttp on this thread, where it reads the
 * shared action-code set under its owner's lock. When the set is empty it clears mRequesting, so a
 * later request can schedule loading again.
 */
package so.contacts.hub.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import so.contacts.hub.http.bean.BaseResponseData;

class LoaderThread extends HandlerThread implements Handler.Callback {

    private Handler mLoaderThreadHandler;
    final NextCodeHandler handler;

    public LoaderThread(NextCodeHandler handler) {
        super("NextCodeHandler");
        this.handler = handler;
    }

    /**
     * getLooper() returns a looper only after start(), so the owner must start the thread before
     * calling this.
     */
    public void requestLoading() {
        if (mLoaderThreadHandler == null) {
            mLoaderThreadHandler = new Handler(getLooper(), this);
        }
        mLoaderThreadHandler.sendEmptyMessage(0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        requestHttp();
        return true;
    }

    private void requestHttp() {
        String actionCode;
        // request() holds this lock around the queue update and requestLoad, so the two exclude
        // each other.
        synchronized (handler.mSyncActionCodeQueue) {
            // Clearing the flag here lets the owner's requestLoad post a new load the next time
            // codes arrive.
            if (handler.mActionCodeQueue.isEmpty()) {
                handler.mRequesting = false;
                return;
            }
            // first() returns the lowest code in sorted order and leaves it in the set.
            actionCode = handler.mActionCodeQueue.first();
        }
    }

    private void proNetData(String actionCode, BaseResponseData data) {

    }

}
