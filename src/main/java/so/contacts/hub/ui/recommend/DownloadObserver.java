/*
 * Forwards every onChange to the activity's handler as a REFRESH message, so the redraw goes
 * through AppRecommendHandler rather than running in the observer callback.
 */
package so.contacts.hub.ui.recommend;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the system downloads; any change (progress, end) asks the activity to redraw its list.
 */
class DownloadObserver extends ContentObserver {

    final AppRecommendActivity activity;

    DownloadObserver(AppRecommendActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.handler.sendEmptyMessage(AppRecommendHandler.REFRESH);
    }
}
