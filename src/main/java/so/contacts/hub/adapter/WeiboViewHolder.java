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
    public WeiboImageView statusAvatarView;
    public View statusAvatarFrame;
    public View headerView;
    public TextView headerTextView;
    public WeiboImageView retweetAvatarView;
    public View retweetAvatarFrame;
    public TextView dateView;
    public LinearLayout firstActionLayout;
    public ImageView firstActionIcon;
    public TextView firstActionText;
    public LinearLayout secondActionLayout;
    public TextView secondActionText;
    public View actionDivider;
    public LinearLayout thirdActionLayout;
    public RelativeLayout contentLayout;
    public TextView infoText;
    public TextView infoSubText;
    public ImageView infoIcon;

    public WeiboViewHolder(StatusAdapter adapter, View convertView) {
        this.adapter = adapter;
        // Tag is set before the lookups, so the holder is attached even if a later cast fails.
        convertView.setTag(this);
        this.nameView = (TextView) convertView.findViewById(2131296420);
        this.statusAvatarView = (WeiboImageView) convertView.findViewById(2131296535);
        // the avatar view is also kept as a plain View
        this.statusAvatarFrame = convertView.findViewById(2131296535);
        this.headerView = convertView.findViewById(2131296475);
        this.headerTextView = (TextView) convertView.findViewById(2131296476);
        this.retweetAvatarView = (WeiboImageView) convertView.findViewById(2131296841);
        // Same view as retweetAvatarView, kept again as a plain View just like the status avatar.
        this.retweetAvatarFrame = convertView.findViewById(2131296841);
        this.dateView = (TextView) convertView.findViewById(2131296347);
        this.firstActionLayout = (LinearLayout) convertView.findViewById(2131296479);
        this.firstActionIcon = (ImageView) convertView.findViewById(2131296480);
        this.firstActionText = (TextView) convertView.findViewById(2131296481);
        this.secondActionLayout = (LinearLayout) convertView.findViewById(2131296482);
        this.secondActionText = (TextView) convertView.findViewById(2131296483);
        // Plain View, so no cast is applied to the divider.
        this.actionDivider = convertView.findViewById(2131296484);
        this.thirdActionLayout = (LinearLayout) convertView.findViewById(2131296485);
        this.contentLayout = (RelativeLayout) convertView.findViewById(2131296433);
        this.infoText = (TextView) convertView.findViewById(2131296471);
        this.infoSubText = (TextView) convertView.findViewById(2131296473);
        this.infoIcon = (ImageView) convertView.findViewById(2131296470);
    }
}
