/*
 * Writes sync results into the private preferences file that the sync screen reads; each setter is
 * one separate, synchronous write.
 */
package so.contacts.hub.cloud_sync.gallavio;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The outcome of contact syncs, kept in the "share_sync" preferences that CloudSyncActivity shows:
 * the phone's and the cloud's contact counts ("sync_local_num", "sync_cloud_num") and the time of
 * the last finished sync ("sync_time").
 */
public class SyncStatus
{
    private final SharedPreferences preferences;

    SyncStatus(Context context)
    {
        preferences = context.getSharedPreferences("share_sync", Context.MODE_PRIVATE);
    }

    void setLocalCount(long count)
    {
        // commit() writes to disk before returning, so each call blocks its thread until the value
        // is stored.
        preferences.edit().putLong("sync_local_num", count).commit();
    }

    void setCloudCount(long count)
    {
        preferences.edit().putLong("sync_cloud_num", count).commit();
    }

    void setFinished(long time)
    {
        // Stored as text at minute precision, formatted with the default locale; the millisecond
        // value itself is not kept.
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
        preferences.edit().putString("sync_time", text).commit();
    }
}
