/*
 * Holds the child views of one catme_item_view row, each looked up once when the row is inflated.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import so.contacts.hub.R;

public class MessageViewHolder {
    final CatmeMessageAdapter adapter;
    /**
     * Package-private so CatmeMessageAdapter can set text, visibility and listeners on these
     * directly.
     */
    View               contentLayout;
    ImageView          avatarView;
    View               userArea;
    TextView           snsLabel;
    TextView           snsNameView;
    ImageView          repliedIcon;
    TextView           replyPrefixView;
    TextView           timeView;
    TextView           contentView;
    TextView           relativeView;
    View               relativeContainer;

    /**
     * view must come from R.layout.catme_item_view. findViewById returns null for a missing id,
     * and the adapter's calls on that field would then throw NullPointerException.
     */
    public MessageViewHolder(CatmeMessageAdapter catmeMessageAdapter, View view) {
        adapter = catmeMessageAdapter;
        contentLayout = view.findViewById(R.id.catme_message_content_layout);
        avatarView = (ImageView) view.findViewById(R.id.catme_message_avatar);
        userArea = view.findViewById(R.id.home_top_layout);
        snsLabel = (TextView) view.findViewById(R.id.catme_message_sns_label);
        snsNameView = (TextView) view
                .findViewById(R.id.catme_message_sns_name);
        replyPrefixView = (TextView) view.findViewById(R.id.home_repeat_textV);
        repliedIcon = (ImageView) view
                .findViewById(R.id.catme_message_replied_icon);
        timeView = (TextView) view.findViewById(R.id.home_timer_textV);
        contentView = (TextView) view
                .findViewById(R.id.catme_message_content_text);
        relativeView = (TextView) view.findViewById(R.id.home_content_rev);
        relativeContainer = view.findViewById(R.id.home_content_re_layout);
    }
}
