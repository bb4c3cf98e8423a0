package so.contacts.hub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views are filled in by SearchResultAdapter.getView, not by the constructor.
 */
class DialerViewHolder {
    final SearchResultAdapter owner;
    View divider;
    ImageView personButton;
    ImageView avatar;
    TextView nameView;
    TextView numberView;
    View  menuButton;

    DialerViewHolder(SearchResultAdapter dialerSearchAdapter) {
        this.owner = dialerSearchAdapter;
    }
}
