package so.contacts.hub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import so.contacts.hub.widget.WeiboImageView;

/**
 * Caches the child views of one status row; the constructor stores itself as the row's tag so a
 * recycled row can reuse the lookups.
 */
class WeiboViewHolder {
    final StatusAdapter adapter;
    public TextView nameView;
    public WeiboImageView avatarView;
    public View avatarContainer;
    public View retweetHeader;
    public TextView retweetNameView;
    public WeiboImageView retweetAvatarView;
    public View retweetAvatarContainer;
    public TextView timeView;
    public LinearLayout replyLayout;
    public ImageView replyIcon;
    public TextView replyCountView;
    public LinearLayout secondActionLayout;
    public TextView contentView;
    public View commentBar;
    public LinearLayout footerLayout;
    public RelativeLayout contentLayout;
    public TextView sourceView;
    public TextView dateView;
    public ImageView sourceIcon;

    public WeiboViewHolder(StatusAdapter adapter, View convertView) {
        this.adapter = adapter;
        // Tag is set before the lookups, so the holder is attached even if a later cast fails.
        convertView.setTag(this);
        this.nameView = (TextView) convertView.findViewById(2131296420);
        this.avatarView = (WeiboImageView) convertView.findViewById(2131296535);
        // the avatar view is also kept as a plain View
        this.avatarContainer = convertView.findViewById(2131296535);
        this.retweetHeader = convertView.findViewById(2131296475);
        this.retweetNameView = (TextView) convertView.findViewById(2131296476);
        this.retweetAvatarView = (WeiboImageView) convertView.findViewById(2131296841);
        // Same view as retweetAvatarView, kept again as a plain View just like the status avatar.
        this.retweetAvatarContainer = convertView.findViewById(2131296841);
        this.timeView = (TextView) convertView.findViewById(2131296347);
        this.replyLayout = (LinearLayout) convertView.findViewById(2131296479);
        this.replyIcon = (ImageView) convertView.findViewById(2131296480);
        this.replyCountView = (TextView) convertView.findViewById(2131296481);
        this.secondActionLayout = (LinearLayout) convertView.findViewById(2131296482);
        this.contentView = (TextView) convertView.findViewById(2131296483);
        // Plain View, so no cast is applied to the divider.
        this.commentBar = convertView.findViewById(2131296484);
        this.footerLayout = (LinearLayout) convertView.findViewById(2131296485);
        this.contentLayout = (RelativeLayout) convertView.findViewById(2131296433);
        this.sourceView = (TextView) convertView.findViewById(2131296471);
        this.dateView = (TextView) convertView.findViewById(2131296473);
        this.sourceIcon = (ImageView) convertView.findViewById(2131296470);
    }
}
