/*
 * Holds one SyncStatus and one SyncCallback for the whole application, both built lazily by init.
 * The callback is wired to the SyncService instance and shares the same status object. Both
 * getters return null until init has run.
 */
package so.contacts.hub.cloud_sync.gallavio;

import android.content.Context;

import so.contacts.hub.cloud_sync.gallavio.service.SyncService;

/**
 * Makes the parts of the contact sync once per app: the SyncStatus that keeps its outcome and
 * the SyncCallback that a sync reports to.
 */
public class ContactSyncFactory
{
    private static ContactSyncFactory instance;

    private final Context context;

    private SyncCallback syncCallback;

    private SyncStatus syncStatus;

    private ContactSyncFactory(Context context)
    {
        // Keeps only the application context, so the static singleton does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized ContactSyncFactory getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ContactSyncFactory(context);
        }
        return instance;
    }

    /** Makes the status and the callback on the first call; later calls keep them. */
    public synchronized void init()
    {
        if (syncStatus == null)
        {
            syncStatus = new SyncStatus(context);
        }
        if (syncCallback == null)
        {
            // The status is created before the callback because the callback's constructor takes
            // it.
            syncCallback = new SyncCallback(SyncService.getInstance(context), syncStatus);
        }
    }

    public SyncCallback getSyncCallback()
    {
        return syncCallback;
    }

    public SyncStatus getSyncStatus()
    {
        return syncStatus;
    }
}
