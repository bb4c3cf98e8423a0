/*
 * Caches the views of one circle-list row so CircleListAdapter.getView can rebind a recycled row
 * without looking its views up again; getView fills every view field.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CircleItemHolder {
    public TextView badgeView;
    ImageView avatarView;
    View groupHintView;
    TextView lastMsgView;
    ImageView muteIcon;
    TextView nameView;
    ImageView statusIcon;
    TextView timeView;
    final CircleListAdapter adapter;

    CircleItemHolder(CircleListAdapter adapter) {
        this.adapter = adapter;
    }
}
