/*
 * Holds process-wide sync state: a lazily made single instance carrying the current listener, and
 * a static cancel flag that SyncCallback reads when a sync finishes.
 */
package so.contacts.hub.cloud_sync.gallavio.service;

import android.content.Context;

import so.contacts.hub.cloud_sync.gallavio.listener.SyncListener;

/**
 * The one cloud sync of the app (one per process, whatever context asks for it): which screen
 * hears of it (the listener, replaced when another screen takes over) and whether the user has
 * cancelled it.
 */
public class SyncService
{
    private static SyncService instance;

    /**
     * Static, so it belongs to the process rather than to the instance.
     */
    private static volatile boolean cancelled = false;

    /**
     * volatile, so a listener set on one thread is seen by whichever thread reports next.
     */
    private volatile SyncListener listener;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized SyncService getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new SyncService();
        }
        return instance;
    }

    public void setListener(SyncListener listener)
    {
        this.listener = listener;
    }

    /** The screen that hears of the sync now, or null. */
    public SyncListener getListener()
    {
        return listener;
    }

    /** Cleared when a sync screen starts, set when the user cancels. */
    public static void setCancelled(boolean value)
    {
        cancelled = value;
    }

    public static boolean isCancelled()
    {
        return cancelled;
    }
}
