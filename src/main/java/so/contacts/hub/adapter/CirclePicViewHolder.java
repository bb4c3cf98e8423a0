/*
 * Keeps a group row's heading texts and picture container, looked up once when the row is
 * inflated.
 */
package so.contacts.hub.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class CirclePicViewHolder {
    final CirclePicAdapter owner;

    CirclePicViewHolder(CirclePicAdapter adapter) {
        owner = adapter;
    }

    TextView titleText;

    TextView subtitleText;

    TextView timeText;

    LinearLayout picRow;
}
