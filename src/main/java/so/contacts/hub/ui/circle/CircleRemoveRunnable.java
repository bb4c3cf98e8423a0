package so.contacts.hub.ui.circle;

import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.core.Config;

/**
 * Clears the new mark and status of the opened circle, found by its local id turned to text.
 */
class CircleRemoveRunnable implements Runnable {
    private final CircleInfo info;
    final CircleActivity activity;

    CircleRemoveRunnable(CircleActivity activity, CircleInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        Config.getCircleDBHelper().getCircleDao().resetNewState(info.room_local_id + "");
    }
}
