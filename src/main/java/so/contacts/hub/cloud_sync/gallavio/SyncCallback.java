/*
 * Forwards every report of a running contact sync to whichever SyncListener SyncService holds at
 * that moment, and records final figures in SyncStatus on the way. Counts are stored only when
 * their finish flag is true, and the finish time only if the static cancel flag is clear at the
 * end. A cancelled sync is reported as stopped instead.
 */
package so.contacts.hub.cloud_sync.gallavio;

import so.contacts.hub.cloud_sync.gallavio.listener.SyncListener;
import so.contacts.hub.cloud_sync.gallavio.service.SyncService;

/**
 * Where a contact sync reports to: final counts and the end of a finished sync are kept in the
 * SyncStatus, and every report goes on to the screen that listens to the SyncService at the time.
 * Once the user has cancelled, a finished sync is reported as stopped.
 */
public class SyncCallback implements SyncListener
{
    private final SyncService service;

    private final SyncStatus status;

    SyncCallback(SyncService service, SyncStatus status)
    {
        this.service = service;
        this.status = status;
    }

    @Override
    public void onSyncItemCounts(int addNum, int updNum, int delNum)
    {
        // Fetched on every call, so a screen that registers mid-sync hears the rest, and reports
        // made while no screen listens are dropped.
        SyncListener listener = service.getListener();
        if (listener != null)
            listener.onSyncItemCounts(addNum, updNum, delNum);
    }

    @Override
    public void onCleanCount(long clean, boolean finish)
    {
        // Clean and modify counts both write the cloud count, so the last final report of either
        // kind is the one that stays stored.
        if (finish)
            status.setCloudCount(clean);
        SyncListener listener = service.getListener();
        if (listener != null)
            listener.onCleanCount(clean, finish);
    }

    @Override
    public void onModifyCount(long modify, boolean finish)
    {
        if (finish)
            status.setCloudCount(modify);
        SyncListener listener = service.getListener();
        if (listener != null)
            listener.onModifyCount(modify, finish);
    }

    @Override
    public void onLocalCount(long local, boolean finish)
    {
        if (finish)
            status.setLocalCount(local);
        SyncListener listener = service.getListener();
        if (listener != null)
            listener.onLocalCount(local, finish);
    }

    @Override
    public void onSyncStopped()
    {
        SyncListener listener = service.getListener();
        if (listener != null)
            listener.onSyncStopped();
    }

    @Override
    public void onSyncFinished()
    {
        // Checked first, so a cancelled sync keeps the previous finish time.
        if (SyncService.isCancelled())
        {
            onSyncStopped();
            return;
        }
        status.setFinished(System.currentTimeMillis());
        SyncListener listener = service.getListener();
        if (listener != null)
            listener.onSyncFinished();
    }
}
