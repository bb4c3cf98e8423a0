/*
 * Keeps one circle row's name, avatar and badge views, looked up once when the row is inflated.
 */
package so.contacts.hub.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ShareCircleViewHolder {
    final ShareCircleAdapter owner;

    ShareCircleViewHolder(ShareCircleAdapter adapter) {
        owner = adapter;
    }

    TextView nameText;

    ImageView avatar;

    TextView badge;
}
