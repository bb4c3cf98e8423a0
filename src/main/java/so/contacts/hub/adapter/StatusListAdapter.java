/*
 * Binds social network statuses to ListView rows, keeping a view holder in each recycled row and
 * taking two image caches from the owning SnsInfoActivity. Each getView refreshes the contact map
 * from DataManager and matches the poster to a contact. It then fills text, icons and pictures by
 * network id and attaches new listeners that capture that row's status and contact. Those
 * listeners call performAction, which maps action indexes 0 to 4 onto forward, comment,
 * share-to-room, person-card and repost steps. Data is replaced through updateStatuses or
 * clearStatuses, and reset replays entry animations.
 */
package so.contacts.hub.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.bean.Status;
import com.obvezo.core.image.task.ImageCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.circle.SnsShareHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.PicUrls;
import so.contacts.hub.ui.circle.ShareToRoomActivity;
import so.contacts.hub.ui.person.PersonCardActivity;
import so.contacts.hub.ui.sns.RenrenCommentActivity;
import so.contacts.hub.ui.sns.RenrenShareActivity;
import so.contacts.hub.ui.sns.SnsInfoActivity;
import so.contacts.hub.ui.sns.WeiboCommentActivity;
import so.contacts.hub.ui.sns.WeiboForwardActivity;
import so.contacts.hub.R;

public class StatusListAdapter extends BaseAdapter {
    private List<Status> statuses;

    private LayoutInflater inflater;

    ContactsApp app;
    /**
     * Package-visible so the listener classes can read activity, and through it uiHandler,
     * directly.
     */
    SnsInfoActivity activity;
    /**
     * Loads poster avatars from status.user.profile_image_url.
     */
    private ImageCache primaryImageCache;
    /**
     * Used by PicUrls.showPics for pictures in a status and in its retweeted status.
     */
    private ImageCache secondaryImageCache;

    /**
     * Positions that have already played the entry animation, so each row animates once until
     * reset is called.
     */
    private Set<Integer> animatedPositions;
    /**
     * Copied from the static SnsInfoActivity.loginRequired on every getView, so it holds the value
     * from the latest bind; DetailClickListener checks it before opening details.
     */
    boolean loginRequired;

    /**
     * Overwritten with DataManager's map on every getView and looked up by status.user.id.
     */
    public Map<String, ContactsBean> contactsMap;

    public StatusListAdapter(SnsInfoActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        app = (ContactsApp) activity.getApplication();
        contactsMap = new HashMap<String, ContactsBean>();
        primaryImageCache = activity.primaryFeed;
        secondaryImageCache = activity.secondaryFeed;

        animatedPositions = new HashSet<Integer>();
    }

    /**
     * Returns null instead of throwing when no list is set or the position is past the end. For
     * example, with 3 statuses, position 3 yields null.
     */
    public Status getStatus(int position) {
        if (statuses == null || statuses.size() == 0
                || position >= statuses.size()) {
            return null;
        }
        return statuses.get(position);
    }
    
    /**
     * Recreates the set if it is null, so later contains and add calls in getView have a set to
     * work on.
     */
    public void reset() {
        if (animatedPositions == null) {
            animatedPositions = new HashSet<Integer>();
        } else {
            animatedPositions.clear();    
        }
    }

    /**
     * Stores a copy, so later changes to the caller's list do not reach the adapter. A null or
     * empty argument leaves an empty list rather than null.
     */
    public void setStatuses(List<Status> statuses) {
        if (null != statuses && !statuses.isEmpty()) {
            this.statuses = new ArrayList<Status>(statuses);
        } else {
            this.statuses = new ArrayList<Status>();
        }
    }

    /**
     * Without notifyDataSetChanged the ListView would keep drawing rows from the old list.
     */
    public void updateStatuses(List<Status> statuses) {
        setStatuses(statuses);
        notifyDataSetChanged();
    }

    /**
     * Empties the list shown, e.g. when the account changes.
     */
    public void clearStatuses() {
        updateStatuses(null);
    }

    @Override
    public int getCount() {
        // Reports 0 when no list has been set yet, so the ListView requests no rows.
        return statuses == null || statuses.size() == 0 ? 0 : statuses.size();
    }

    @Override
    public Object getItem(int position) {
        return getStatus(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow a status when the list is replaced.
        return position;
    }

    /**
     * Parses getLongTime values written as 14 digits in year, month, day, hour, minute, second
     * order.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View convertViewView = convertView;
        ContactItemHolder holder;

        // Inflates only when the ListView offers no recycled row, so the holder lookups run once
        // per row view.
        if (convertViewView == null) {
            convertViewView = inflater
                    .inflate(R.layout.big_weibo_adapter_item, null);
            // 优化ListView，利用ContactItemHolder存储item的引用
            holder = new ContactItemHolder(this, convertViewView);
            convertViewView.setTag(holder);
        } else {
            holder = (ContactItemHolder) convertViewView.getTag();
        }

        // No bounds check here; it relies on the ListView asking only for positions below
        // getCount.
        final Status status = statuses.get(position);

        contactsMap = DataManager.getInstance(activity).getSnsContactsMap();
        ContactsBean contact = null;
        if (null != contactsMap && !contactsMap.isEmpty()) {
            contact = contactsMap.get(status.user.id);
        }

        // Nulls the contact's three span fields before display, so the bean is shown without any
        // spans it was carrying.
        if (contact != null) {
            contact.emailSpan = null;
            contact.nameSpan = null;
            contact.phoneSpan = null;
        }

        // A raw contact id of 0 counts as no local contact, so the network's user name is shown
        // instead of the contact's display name.
        if (contact == null || contact.getRaw_contact_id() == 0) {
            holder.countView.setText(status.user.name);
        } else {
            holder.countView.setText(contact.getDisplay_name());
        }

        // A count of zero or less shows a word label, share for network 3 and forward otherwise; a
        // count of 5 shows "5".
        if (status.reposts_count <= 0) {
            if (status.sns_id != 3) {
                holder.detailView.setText(R.string.forward);
            } else {
                holder.detailView.setText(R.string.share);
            }
        } else {
            holder.detailView.setText(String.valueOf(status.reposts_count));
        }

        if (status.comments_count <= 0) {
            holder.subtitleView.setText(R.string.comment);
        } else {
            holder.subtitleView.setText(String.valueOf(status.comments_count));
        }

        String source = status.getSource();

        // Stays empty unless a known network has a non-empty source. A network id outside 1 to 3
        // also leaves nameView, icons and footer as the recycled row last set them.
        String sourceStr = "";
        switch (status.sns_id) {
            case 1:
                holder.nameView.setText(status.getContent(activity));
                if (!TextUtils.isEmpty(source)) {
                    sourceStr = activity.getResources().getString(
                            R.string.weibo_from, source);
                }
                holder.typeIcon.setImageResource(R.drawable.icon_sina_32_normal);
                holder.iconImage.setImageResource(R.drawable.icon_forward_selector);
                holder.separator.setVisibility(View.VISIBLE);
                holder.footerLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.nameView.setText(status.getContent(activity));
                if (!TextUtils.isEmpty(source)) {
                    sourceStr = activity.getResources().getString(
                            R.string.weibo_from, source);
                }
                holder.typeIcon.setImageResource(R.drawable.icon_tencent_32_normal);
                holder.iconImage.setImageResource(R.drawable.icon_forward_selector);
                holder.separator.setVisibility(View.VISIBLE);
                holder.footerLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.nameView.setText(status.getRenrenContent());
                if (!TextUtils.isEmpty(source)) {
                    sourceStr = activity.getResources().getString(
                            R.string.weibo_from, source);
                }
                holder.typeIcon.setImageResource(R.drawable.icon_renren_32_normal);
                holder.iconImage.setImageResource(R.drawable.icon_share_selector);
                holder.separator.setVisibility(View.GONE);
                holder.footerLayout.setVisibility(View.GONE);
                break;
        }

        holder.summaryView.setText(sourceStr);

        // Refreshed on every bind, so a change to the static flag takes effect as rows are
        // redrawn.
        loginRequired = SnsInfoActivity.loginRequired;

        primaryImageCache.loadImage(status.user.profile_image_url, holder.badgeImage);

        // Any parse or formatting failure is swallowed, leaving dateView's current text unchanged.
        try {
            holder.dateView.setText(Status.getTime(dateFormat.parse(
                    status.getLongTime() + "").getTime()).toString());
        } catch (Exception e) {

        }

        holder.bottomLayout.setOnClickListener(new StatusListAvatarClickListener(this, contact, status));
        
        // Visibility is set in both branches because recycled rows may carry the previous status's
        // state.
        if (status.hasImage()) {
            holder.avatarImage.setVisibility(View.VISIBLE);
            PicUrls.showPics(status, holder.avatarImage, secondaryImageCache);
        } else {
            holder.avatarImage.setVisibility(View.GONE);
        }

        if (status.retweeted_status != null) {
            // Copies the parent's network id into the nested status before its content and
            // pictures are shown.
            status.retweeted_status.sns_id = status.sns_id;

            switch (status.sns_id) {
                case 1:
                case 2:
                    holder.titleView.setText(status
                            .getRetweetedContent(activity));
                    break;
                case 3:
                    holder.titleView.setText(status
                            .getRetweetedRenrenContent(activity));
                    break;
            }
            holder.avatarContainer.setVisibility(View.VISIBLE);
            if (status.retweeted_status.hasImage()) {
                holder.secondAvatarImage.setVisibility(View.VISIBLE);

                PicUrls.showPics(status.retweeted_status,
                        holder.secondAvatarImage, secondaryImageCache);
            } else {
                holder.secondAvatarImage.setVisibility(View.GONE);
            }
        } else {
            holder.avatarContainer.setVisibility(View.GONE);
        }

        // Listeners are created anew on each bind, so a recycled row never acts on the status it
        // showed before.
        holder.tagLayout.setOnClickListener(new StatusListForwardClickListener(this, status, contact));

        holder.actionLayout.setOnClickListener(new StatusListCommentClickListener(this, status, contact));
        holder.footerLayout.setOnClickListener(new StatusListShareClickListener(this, status, contact));

        convertViewView.setOnClickListener(new DetailClickListener(this, status, contact));
        convertViewView.setOnLongClickListener(new StatusListItemLongClickListener(this, status, contact));
        // Keyed by position, not by status, so after updateStatuses a previously animated position
        // stays still unless reset was called.
        if (!animatedPositions.contains(position)) {
            convertViewView.startAnimation(AnimationUtils.loadAnimation(
                    activity, R.anim.grow_from_down_to_top));
            animatedPositions.add(position);
        }
        
        return convertViewView;
    }

    /**
     * Runs menu and button actions for one status: 0 forward or share, 1 comment, 2 share to room,
     * 3 person card, 4 repost through SnsShareHelper. Other indexes do nothing. Actions 0 and 1
     * first check that the user has bound the status's network.
     */
    final void performAction(int actionIndex, Status status, ContactsBean contact, Dialog dialog) {
        switch (actionIndex) {
            case 0: {
                // Starts true, so a network id outside 1 to 3 skips the binding check.
                boolean hasBinded = true;
                if (status.sns_id == 1) {
                    hasBinded = (Config.getUser().sina_sns_uid != null && !"".equals(Config
                            .getUser().sina_sns_uid));
                } else if (status.sns_id == 2) {
                    hasBinded = (Config.getUser().tencent_sns_uid != null && !"".equals(Config
                            .getUser().tencent_sns_uid));
                } else if (status.sns_id == 3) {
                    hasBinded = (Config.getUser().renren_sns_uid != null && !"".equals(Config
                            .getUser().renren_sns_uid));
                }
                // When the network is not bound, the action silently does nothing.
                if (hasBinded) {
                    if (status.sns_id == 3) {
                        Intent i = new Intent(activity, RenrenShareActivity.class);
                        i.putExtra(ConstantsParameter.STATUS, status);
                        i.putExtra(ConstantsParameter.UID, status.user.id);
                        i.putExtra(ConstantsParameter.CONTENTID, status.getContentId());
                        i.putExtra(ConstantsParameter.OWERID, status.getOwnerId());
                        activity.startActivity(i);
                    } else {
                        Intent i = new Intent(activity, WeiboForwardActivity.class);
                        i.putExtra(ConstantsParameter.STATUSID, status.idstr);
                        i.putExtra(ConstantsParameter.SNS_TYPE, status.sns_id);
                        i.putExtra(ConstantsParameter.STATUS, status);
                        // Only reposts get prefilled text, built as "//@" + user name + ": " +
                        // text; for a user named N writing T this gives "//@N: T".
                        if (status.retweeted_status != null) {
                            i.putExtra(ConstantsParameter.STATUSCONTENT, "//@" + status.user.name + ": "
                                    + status.text);
                        }
                        activity.startActivity(i);
                    }
                }
            }
                break;
            case 1: {
                boolean hasBinded = true;
                if (status.sns_id == 1) {
                    hasBinded = (Config.getUser().sina_sns_uid != null && !"".equals(Config
                            .getUser().sina_sns_uid));
                } else if (status.sns_id == 2) {
                    hasBinded = (Config.getUser().tencent_sns_uid != null && !"".equals(Config
                            .getUser().tencent_sns_uid));
                } else if (status.sns_id == 3) {
                    hasBinded = (Config.getUser().renren_sns_uid != null && !"".equals(Config
                            .getUser().renren_sns_uid));
                }
                if (hasBinded) {
                    if (status.sns_id == 3) {

                        Intent i = new Intent(activity, RenrenCommentActivity.class);
                        i.putExtra(ConstantsParameter.STATUS, status);
                        i.putExtra(ConstantsParameter.UID, status.user.id);
                        i.putExtra(ConstantsParameter.CONTENTID, status.getContentId());
                        i.putExtra(ConstantsParameter.OWERID, status.getOwnerId());
                        // Sets the COMMENTABLUM flag only when the status has a non-empty
                        // media_type.
                        if (!TextUtils.isEmpty(status.media_type)) {
                            i.putExtra(ConstantsParameter.COMMENTABLUM, true);
                        }
                        activity.startActivity(i);
                    } else {
                        // Unlike the forward screen, this screen receives only the id, network id
                        // and optional prefix, not the full status.
                        Intent i = new Intent(activity, WeiboCommentActivity.class);
                        i.putExtra(ConstantsParameter.STATUSID, status.idstr);
                        i.putExtra(ConstantsParameter.SNS_TYPE, status.sns_id);
                        if (status.retweeted_status != null) {
                            i.putExtra(ConstantsParameter.STATUSCONTENT, "//@" + status.user.name + ": "
                                    + status.text);
                        }
                        activity.startActivity(i);
                    }

                }
            }
                break;
            case 2: {
                Intent intent = new Intent(activity, ShareToRoomActivity.class);
                intent.putExtra(ConstantsParameter.STATUS, status);
                intent.putExtra(ConstantsParameter.SNS_TYPE, status.sns_id);
                activity.startActivity(intent);
            }
                break;
            case 3:{
                    // A non-null contact with a raw contact id other than 0 opens that contact's
                    // card; otherwise the card is built from the network user.
                    if(contact != null && contact.getRaw_contact_id() != 0){
                        //如果已是联系人，跳转到联系人详情页面
                            Intent intent = new Intent(activity, PersonCardActivity.class);
                            intent.putExtra(ConstantsParameter.CONTACTS, contact);
                            activity.startActivity(intent);
                    }else{
                            //否则跳转到该微博用户的详情页面
                            SnsUser snsUser = new SnsUser(status.sns_id, status.user);
                            Intent intent = new Intent(activity, PersonCardActivity.class);
                            intent.putExtra(ConstantsParameter.SNS_USER, snsUser);
                            activity.startActivity(intent);
                    }
            }
                break;
            case 4:
                // Runs without a screen change; ShareCallBack later shows a toast and, on success,
                // sends the status to the activity's uiHandler.
                new SnsShareHelper().postStatus(activity, status, new ShareCallBack(this, status));
                break;
        }
        
    }
}
