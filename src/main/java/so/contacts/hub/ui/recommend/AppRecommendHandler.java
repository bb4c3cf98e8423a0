/*
 * On the REFRESH code, calls refreshList(false) on the activity. The call is skipped while
 * kindRecommendLists is still null, that is, before any kind list exists.
 */
package so.contacts.hub.ui.recommend;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws the shown app list on the main thread when a download or an installed package changed
 * (message REFRESH, sent by DownloadObserver, DownloadReceiver and PackageChangeReceiver).
 */
class AppRecommendHandler extends Handler {

    static final int REFRESH = 1;

    final AppRecommendActivity activity;

    AppRecommendHandler(AppRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case REFRESH:
            // Senders may post REFRESH before the lists are built, and such a message is dropped.
            if (activity.kindRecommendLists != null) {
                activity.refreshList(false);
            }
            break;
        default:
            break;
        }
    }
}
