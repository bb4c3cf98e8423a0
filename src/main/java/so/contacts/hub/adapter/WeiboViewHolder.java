/*
 * Caches the views of one status row for StatusAdapter so a recycled row is rebound without new
 * lookups. The constructor tags convertView with the holder, so creating it is all that getTag
 * needs to return it later. Several fields are named differently from the views they hold, so use
 * the ids below as the guide when changing a field.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import so.contacts.hub.widget.WeiboImageView;
import so.contacts.hub.R;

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
        convertView.setTag(this);
        // nameView holds the view whose id is content.
        this.nameView = (TextView) convertView.findViewById(R.id.content);
        this.avatarView = (WeiboImageView) convertView.findViewById(R.id.image1);
        // the avatar view is also kept as a plain View
        this.avatarContainer = convertView.findViewById(R.id.image1);
        this.retweetHeader = convertView.findViewById(R.id.retweeted_layout);
        this.retweetNameView = (TextView) convertView.findViewById(R.id.retweeted_status);
        this.retweetAvatarView = (WeiboImageView) convertView.findViewById(R.id.image2);
        // The retweet avatar is likewise kept twice from the same image2 id, as a WeiboImageView
        // and as a plain View.
        this.retweetAvatarContainer = convertView.findViewById(R.id.image2);
        this.timeView = (TextView) convertView.findViewById(R.id.time);
        // The three reply fields hold the forward layout, forward icon and forward count.
        this.replyLayout = (LinearLayout) convertView.findViewById(R.id.forward);
        this.replyIcon = (ImageView) convertView.findViewById(R.id.forward_icon);
        this.replyCountView = (TextView) convertView.findViewById(R.id.forward_count);
        // secondActionLayout is the comment layout, and contentView is the comment_count text.
        this.secondActionLayout = (LinearLayout) convertView.findViewById(R.id.comment);
        this.contentView = (TextView) convertView.findViewById(R.id.comment_count);
        this.commentBar = convertView.findViewById(R.id.divider_line);
        // footerLayout is the share layout; sourceView, dateView and sourceIcon hold meSnsName,
        // snsFrom and sns_icon.
        this.footerLayout = (LinearLayout) convertView.findViewById(R.id.share);
        this.contentLayout = (RelativeLayout) convertView.findViewById(R.id.contentLayout);
        this.sourceView = (TextView) convertView.findViewById(R.id.meSnsName);
        this.dateView = (TextView) convertView.findViewById(R.id.snsFrom);
        this.sourceIcon = (ImageView) convertView.findViewById(R.id.sns_icon);
    }
}
