/*
 * Caches a member cell's icon, name and close-button views, avatarView being the close button, so
 * recycled cells skip findViewById.
 */
package so.contacts.hub.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    final CircleMemberAdapter adapter;
    ImageView iconView;
    public ImageView avatarView;
    TextView nameView;

    ViewHolder(CircleMemberAdapter adapter) {
        this.adapter = adapter;
    }
}
