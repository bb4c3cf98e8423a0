package so.contacts.hub.cloud_sync.gallavio.listener;

/**
 * What a screen hears of a cloud contact sync: the counts as they become known (finish true when
 * a count is final), and the end of the sync, stopped or finished.
 */
public interface SyncListener
{
    /** How many items the sync adds, updates and deletes. */
    void onSyncItemCounts(int addNum, int updNum, int delNum);

    /** Contacts held in the cloud after cleaning up. */
    void onCleanCount(long clean, boolean finish);

    /** Contacts held in the cloud after this sync's changes. */
    void onModifyCount(long modify, boolean finish);

    /** Contacts held on the phone. */
    void onLocalCount(long local, boolean finish);

    /** The sync was stopped (cancelled, or the network went away) before it finished. */
    void onSyncStopped();

    /** The sync finished. */
    void onSyncFinished();
}
