/*
 * Handles DownloadManager broadcasts. A completed download is matched against the download_id of
 * every app in kindRecommendLists, and only a match is opened with the package installer.
 * Notification clicks and view-downloads requests open the system downloads list. Every broadcast,
 * whatever its action, ends with a REFRESH message, so the rows show the new download state.
 */
package so.contacts.hub.ui.recommend;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.List;

import so.contacts.hub.businessbean.AppRecommendInfo;

/**
 * Downloads started from the app dialog: when one of them completes, its package is handed to the
 * installer; a request to view the downloads opens the system downloads list. The list redraws
 * in both cases.
 */
class DownloadReceiver extends BroadcastReceiver {

    final AppRecommendActivity activity;

    DownloadReceiver(AppRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // -1 marks a broadcast without a download id, and such an id is never looked up.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id != -1 && findByDownloadId(id) != null) {
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // A null URI skips the install step, but the list still redraws.
                Uri apk = dm.getUriForDownloadedFile(id);
                if (apk != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(apk, "application/vnd.android.package-archive");
                    // NEW_TASK is needed because the receiver's context may not be an activity.
                    // The read grant lets the installer open the file behind the content URI.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startSafely(context, install);
                }
            }
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)
                || DownloadManager.ACTION_VIEW_DOWNLOADS.equals(action)) {
            Intent downloads = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            downloads.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startSafely(context, downloads);
        }
        activity.handler.sendEmptyMessage(AppRecommendHandler.REFRESH);
    }

    /** The recommended app that the download is for, or null when it is another download. */
    private AppRecommendInfo findByDownloadId(long id) {
        if (activity.kindRecommendLists == null) {
            return null;
        }
        // A linear search over every app of every kind, where the first app with the id wins.
        for (List<AppRecommendInfo> list : activity.kindRecommendLists) {
            for (AppRecommendInfo info : list) {
                if (info.download_id == id) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * When no activity can handle the intent, e.g. no installer or downloads app, the start is
     * only logged, so onReceive does not throw.
     */
    private void startSafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("AppRecommendActivity", "no activity for " + intent.getAction());
        }
    }
}
