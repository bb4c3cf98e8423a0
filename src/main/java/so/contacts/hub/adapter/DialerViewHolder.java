package so.contacts.hub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views are filled in by DialerSearchAdapter.getView, not by the constructor.
 */
class DialerViewHolder {
    final DialerSearchAdapter owner;
    View divider;
    ImageView personButton;
    ImageView avatar;
    TextView nameView;
    TextView numberView;
    View  menuButton;

    DialerViewHolder(DialerSearchAdapter dialerSearchAdapter) {
        this.owner = dialerSearchAdapter;
    }
}
