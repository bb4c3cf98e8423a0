/*
 * On screen-off it requests garbage collection and empties the image memory cache held by
 * ImageTaskManager's storage; other broadcasts are ignored.
 */
package so.contacts.hub.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvezo.core.image.task.ImageTaskManager;
import com.obvezo.core.image.task.StorageUtils;

public class ScreenReceiver extends BroadcastReceiver {

    private static final String TAG = "ScreenReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            Log.d(TAG, "onReceive ACTION_SCREEN_OFF ...");
            // System.gc only asks the VM to collect and does not guarantee a collection runs.
            System.gc();
            ImageTaskManager imageTaskManager = ImageTaskManager.getInstance();
            // The null checks skip the cache clear when no manager or no storage exists.
            if (imageTaskManager != null) {
                // The cast assumes the current storage is a StorageUtils. Any other type would throw
                // ClassCastException.
                StorageUtils storageUtils = (StorageUtils)imageTaskManager.getStorage();
                if (storageUtils != null) {
                    // 清空内存缓存
                    storageUtils.clearMemoryCache();
                }
            }
        }
    }

}
