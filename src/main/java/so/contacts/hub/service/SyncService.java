/*
 * Runs sync jobs from start intents. Each start's SyncType extra, or -1 when absent, is queued,
 * and a new SyncExecutor is created and started whenever the current one is not running.
 * Destroying the service waits for the executor to finish.
 */
package so.contacts.hub.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import so.contacts.hub.service.sync.SyncExecutor;

public class SyncService extends Service {

    private SyncExecutor syncExecutor;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        syncExecutor = new SyncExecutor(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SyncService", "onDestory");
        if (syncExecutor != null) {
            syncExecutor.waitForFinish();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d("SyncService", "onLowMemory");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent is skipped, so nothing is queued for that start.
        if (intent != null) {
            int type = intent.getIntExtra("SyncType", -1);
            syncExecutor.enqueueByType(type);
            if (!syncExecutor.isRunning()) {
                syncExecutor = new SyncExecutor(this);
                syncExecutor.startSync();
            }
        }
    }

}
