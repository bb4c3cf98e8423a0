/*
 * Handles a choice in a circle's option list: position 0 deletes the circle with jid roomName from
 * the local store, and any other position flips that circle's collapsed flag.
 */
package so.contacts.hub.ui.circle;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import so.contacts.hub.core.Config;

class CircleOptionClickListener implements OnItemClickListener {
    private final String roomName;
    private final boolean collapsed;
    final CircleActivity activity;

    CircleOptionClickListener(CircleActivity activity, String roomName, boolean collapsed) {
        this.activity = activity;
        this.roomName = roomName;
        this.collapsed = collapsed;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (arg2 == 0) {
            Config.getCircleDBHelper().getCircleDao().deleteByJid(roomName);
        } else {
            // Saves the opposite of the state captured when the list was built, under roomName +
            // "vs" (e.g. "room1vs"), then redraws; the deletion branch does not call refreshList.
            activity.settingPrefs.edit().putBoolean(roomName + "vs", !collapsed).commit();
            activity.refreshList();
        }
        // The option list closes in both branches.
        activity.listDialog.dismiss();
    }
}
