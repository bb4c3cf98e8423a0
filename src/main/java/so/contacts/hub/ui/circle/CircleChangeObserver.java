/*
 * Forwards content changes to the circle screen's handler as message 1.
 */
package so.contacts.hub.ui.circle;

import android.database.ContentObserver;
import android.os.Handler;

class CircleChangeObserver extends ContentObserver {
    final CircleActivity activity;
    
    public CircleChangeObserver(CircleActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        // coalesce bursts of changes into one delayed list update
        activity.handler.removeMessages(1);
        // Removing first restarts the 500 ms wait on each change, so the update runs once, half a
        // second after the last change.
        activity.handler.sendEmptyMessageDelayed(1, 500L);
    }
}
