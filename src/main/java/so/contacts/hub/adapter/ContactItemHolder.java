/*
 * View holder for StatusListAdapter list rows. The constructor attaches itself to the row layout
 * as its tag and resolves every child view by id once. The adapter then fills the public fields on
 * each bind without further lookups.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import so.contacts.hub.R;
import so.contacts.hub.widget.WeiboImageView;

/**
 * 列表项的 view holder
 * 
 */
class ContactItemHolder {
    final StatusListAdapter adapter;

    public TextView nameView;

    /** 头像 */
    public WeiboImageView avatarImage;

    public View avatarContainer;

    /** 标题 */
    public TextView titleView;

    public WeiboImageView secondAvatarImage;

    /** 日期 */
    public TextView dateView;

    public ImageView typeIcon;

    public LinearLayout tagLayout;

    public ImageView iconImage;

    public TextView detailView;

    public LinearLayout actionLayout;

    public TextView subtitleView;

    public View separator;

    public LinearLayout footerLayout;

    public RelativeLayout headerLayout;

    public TextView countView;

    /** 简介 */
    public TextView summaryView;

    LinearLayout bottomLayout;

    public ImageView badgeImage;

    /**
     * findViewById returns null for an id the layout lacks, so any field may be null for a layout
     * without that view, and callers must check before use. A view whose id matches but whose
     * class differs from the cast throws ClassCastException here.
     */
    public ContactItemHolder(StatusListAdapter adapter, View layout) {
        this.adapter = adapter;
        // Setting the tag first means a recycled layout yields this holder through getTag(). The
        // layout must not also use its tag for anything else.
        layout.setTag(this);
        nameView = (TextView) layout.findViewById(R.id.name);
        // Both avatar fields require the views with those ids to be WeiboImageView instances.
        avatarImage = (WeiboImageView) layout.findViewById(R.id.avatar);
        avatarContainer = layout.findViewById(R.id.avatar_container);
        titleView = (TextView) layout.findViewById(R.id.title);
        secondAvatarImage = (WeiboImageView) layout.findViewById(R.id.second_avatar);
        dateView = (TextView) layout.findViewById(R.id.date);
        typeIcon = (ImageView) layout.findViewById(R.id.type_icon);
        tagLayout = (LinearLayout) layout.findViewById(R.id.tags);
        iconImage = (ImageView) layout.findViewById(R.id.icon);
        detailView = (TextView) layout.findViewById(R.id.detail);
        actionLayout = (LinearLayout) layout.findViewById(R.id.action);
        subtitleView = (TextView) layout.findViewById(R.id.subtitle);
        separator = layout.findViewById(R.id.separator);
        footerLayout = (LinearLayout) layout.findViewById(R.id.footer);
        headerLayout = (RelativeLayout) layout.findViewById(R.id.header);
        countView = (TextView) layout.findViewById(R.id.count);
        summaryView = (TextView) layout.findViewById(R.id.summary);

        // bottomLayout is package-private unlike the other views, so only code in this package can
        // reach it.
        bottomLayout = (LinearLayout) layout.findViewById(R.id.bottom);
        badgeImage = (ImageView) layout.findViewById(R.id.badge);
    }

}
