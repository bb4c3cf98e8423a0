/*
 * Feeds a list of mixed rows to an Android list, where each item is a CircleInfo, a GroupBean or a
 * String title. getView inflates or recycles a row, keeps its views in a CircleItemHolder tag, and
 * hands the item to the matching bind method. Circle rows take their avatar, unread badge, send
 * status and last-message preview from CircleInfo, the per-room mute flag from the "c_setting"
 * preferences, and the current user from Config. The items list is stored by reference, so changes
 * to it show after refresh calls notifyDataSetChanged.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.GroupBean;
import so.contacts.hub.businessbean.msgbody.BaseMsg;
import so.contacts.hub.businessbean.msgbody.TextMsg;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.EmotionManager;
import com.obvezo.core.image.task.ImageCache;

public class CircleListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    public ImageCache imageLoader;
    List<Object> items;
    SharedPreferences prefs;

    public CircleListAdapter(Context context, List<Object> items, ImageCache imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.imageLoader = imageLoader;
        // Mode 0 is Context.MODE_PRIVATE; this file holds the per-room mute flags read in
        // bindCircleItem.
        this.prefs = context.getSharedPreferences("c_setting", 0);
    }

    /**
     * Builds the preview line from s, the sender prefix (empty or a name followed by ":"), and
     * msg, the last message as JSON. The JSON is read as BaseMsg only to get msg_type, and a type
     * 1 message is read again as TextMsg for its content. Types 2, 3 and 6 use fixed phrases, and
     * unlisted types add nothing, so the result is just the prefix. Example: prefix "X:" with a
     * type 1 message whose content is "hi" gives "X:hi".
     */
    private String buildLastMsgText(String msg, String s, CircleInfo circle) {
        int msg_type = new Gson().fromJson(msg, BaseMsg.class).msg_type;
        String text = "";
        switch (msg_type) {
            case 1:
                text = new Gson().fromJson(msg, TextMsg.class).msg_content;
                break;
            case 2:
                text = "发了一张图片";
                break;
            case 3:
                text = "赞了一张图片";
                break;
            case 5:
                // Type 5 returns the ContactsUtils text as it is, without the sender prefix.
                return ContactsUtils.buildCircleMsgText(this.context, null, msg, circle.circle_member_list, circle.room_local_id, circle.room_id);
            case 6:
                text = "分享了一条微博";
                break;
        }
        // String.valueOf would turn a null prefix into "null"; the caller here always passes a
        // non-null one.
        return new StringBuilder(String.valueOf(s)).append(text).toString();
    }

    /**
     * Shows the row as a section header: the title layout is made visible, the content layout is
     * hidden and the sort_key text is set.
     */
    private void bindTitle(String title, View view) {
        view.findViewById(R.id.layout_group_title).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ly_all_contents).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.sort_key)).setText(title);
    }

    private void bindCircleItem(CircleItemHolder holder, CircleInfo info, View view) {
        if (info != null) {
            // bindTitle also sets the sort_key text. The next two lines undo its visibility change
            // so the row shows content, which matters when the recycled view was last a header.
            bindTitle(info.circle_name, view);
            view.findViewById(R.id.layout_group_title).setVisibility(View.GONE);
            view.findViewById(R.id.ly_all_contents).setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.lastMsgView.setVisibility(View.VISIBLE);
            holder.groupHintView.setVisibility(View.GONE);
            holder.nameView.setText(info.getCircle_name());
            // A room_local_id of 0 shows the stored last-message text as is, hides the badge and
            // time, and returns before the room-based binding. Ids 10002, 10003 and 10004 get
            // fixed icons and also hide the status and mute icons. Other ids leave the avatar,
            // status and mute views as the recycled row had them.
            if (info.getRoom_local_id() == 0) {
                switch (info._id) {
                    case 10002:
                        holder.avatarView.setImageResource(R.drawable.icon_family_circle);
                        holder.badgeView.setVisibility(View.GONE);
                        holder.statusIcon.setVisibility(View.GONE);
                        holder.muteIcon.setVisibility(View.GONE);
                        break;
                    case 10003:
                        holder.avatarView.setImageResource(R.drawable.icon_schoolmate_circle);
                        holder.badgeView.setVisibility(View.GONE);
                        holder.statusIcon.setVisibility(View.GONE);
                        holder.muteIcon.setVisibility(View.GONE);
                        break;
                    case 10004:
                        holder.avatarView.setImageResource(R.drawable.icon_workmate_circle);
                        holder.badgeView.setVisibility(View.GONE);
                        holder.statusIcon.setVisibility(View.GONE);
                        holder.muteIcon.setVisibility(View.GONE);
                        break;
                }
                holder.lastMsgView.setText(info.getLast_msg_content());
                holder.badgeView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
                return;
            }
            holder.timeView.setVisibility(View.VISIBLE);
            String pic = info.getCircle_pic();
            if (!TextUtils.isEmpty(pic)) {
                // Values starting with "http" are loaded through the image cache; any other value
                // is looked up as a field name in R.drawable.
                if (pic.startsWith("http")) {
                    this.imageLoader.loadImage(pic, holder.avatarView);
                } else {
                    try {
                        // a non-URL picture is the name of a drawable resource
                        holder.avatarView.setImageResource(Integer.parseInt(R.drawable.class.getDeclaredField(pic).get(null).toString()));
                    } catch (Exception e) {
                        // A name with no matching drawable field, or any other failure in the
                        // lookup, falls back to the default circle icon.
                        e.printStackTrace();
                        holder.avatarView.setImageResource(R.drawable.icon_circle_default);
                    }
                }
            } else {
                holder.avatarView.setImageResource(R.drawable.icon_circle_default);
            }
            // Only last-message status 3 shows the msg_send_fail icon. It is hidden otherwise so a
            // recycled row does not keep it.
            if (info.getLast_msg_status() == 3) {
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.statusIcon.setVisibility(View.GONE);
            }
            // The mute flag is stored under the room id followed by "vs", for example "42vs" for
            // room 42, and defaults to false; 0 and 8 are View.VISIBLE and View.GONE.
            holder.muteIcon.setVisibility(this.prefs.getBoolean(new StringBuilder(String.valueOf(info.getRoom_id())).append("vs").toString(), false) ? 0 : 8);
            // Badge text and background: 7 unread shows "7" on the middle background, 25 shows
            // "25" on the large one, and 150 shows "N+" on the large one because counts over 99
            // are capped.
            if (info.getUnread_msg_total() > 0) {
                String num = info.getUnread_msg_total() > 99 ? "N+" : new StringBuilder(String.valueOf(info.getUnread_msg_total())).toString();
                if (info.getUnread_msg_total() >= 10) {
                    holder.badgeView.setBackgroundResource(R.drawable.icon_prompt_large);
                } else {
                    holder.badgeView.setBackgroundResource(R.drawable.icon_prompt_middle);
                }
                holder.badgeView.setText(num);
                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }
            String last_msg = "";
            // The sender prefix is added only when the last sender and the current user's op_uid
            // are both non-empty and op_uid does not end with that sender, so the user's own last
            // messages carry no prefix.
            if (!(TextUtils.isEmpty(info.getLast_msg_user()) || TextUtils.isEmpty(Config.getUser().op_uid) || Config.getUser().op_uid.endsWith(info.getLast_msg_user()))) {
                last_msg = ContactsUtils.getMemberDisplayName(this.context, info.getLast_msg_user(), info.circle_member_list);
                last_msg = new StringBuilder(String.valueOf(last_msg)).append(":").toString();
            }
            String content;
            // Statuses 1 to 3 replace the preview with a fixed notice. Statuses 2 and 3 also clear
            // the badge text and swap its background, overriding the unread count set above, but
            // the badge keeps the visibility that step gave it.
            switch (info.getCircle_status()) {
                case 1:
                    // The invite notice is formatted with the sender prefix, which may be empty.
                    content = this.context.getResources().getString(R.string.invite_in_circle, new Object[]{last_msg});
                    break;
                case 2:
                    holder.badgeView.setText("");
                    holder.badgeView.setBackgroundResource(R.drawable.icon_new_yellow);
                    content = this.context.getResources().getString(R.string.kick_out_click_to_cancel);
                    break;
                case 3:
                    holder.badgeView.setText("");
                    holder.badgeView.setBackgroundResource(R.drawable.icon_new_yellow);
                    content = this.context.getResources().getString(R.string.circle_dismiss_click_to_cancel);
                    break;
                default:
                    String msg = info.getLast_msg_content();
                    if (!TextUtils.isEmpty(msg)) {
                        content = buildLastMsgText(msg, last_msg, info);
                        break;
                    } else {
                        content = "";
                        break;
                    }
            }
            // Both c_time and the last message date go to ContactsUtils, which produces the single
            // time string shown.
            String time = ContactsUtils.formatChatTime(info.getC_time(), info.getLast_msg_date(), this.context);
            holder.timeView.setText(time);
            // The preview passes through EmotionManager.parseEmotions whichever branch built it,
            // including the fixed notices.
            holder.lastMsgView.setText(EmotionManager.getInstance().parseEmotions(this.context, content));
        }
    }

    /**
     * Binds a contact-group row: only the name, the default group photo and the arrow hint stay
     * visible. Time, preview, badge, status and mute views are hidden so nothing from a recycled
     * circle row remains.
     */
    private void bindGroupItem(CircleItemHolder holder, GroupBean group, View view) {
        if (group != null) {
            bindTitle(group.getGroup_name(), view);
            view.findViewById(R.id.layout_group_title).setVisibility(View.GONE);
            view.findViewById(R.id.ly_all_contents).setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.lastMsgView.setVisibility(View.GONE);
            holder.badgeView.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            holder.muteIcon.setVisibility(View.GONE);
            holder.groupHintView.setVisibility(View.VISIBLE);
            holder.nameView.setText(group.getGroup_name());
            holder.avatarView.setImageResource(R.drawable.default_group_photo);
        }
    }

    /**
     * Synchronized on the adapter so concurrent refresh calls do not overlap; notifyDataSetChanged
     * makes the list call getCount and getView again.
     */
    public synchronized void refresh() {
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return this.items != null ? this.items.size() : 0;
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CircleItemHolder holder;
        // A new row is inflated without a parent and its holder is stored as the tag. A recycled
        // row gets its holder back from that tag, which relies on every row having been created in
        // this branch.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.quanzi_item, null);
            holder = new CircleItemHolder(this);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.qz_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.qz_name_text);
            holder.timeView = (TextView) convertView.findViewById(R.id.qz_time_text);
            holder.badgeView = (TextView) convertView.findViewById(R.id.qz_miss_count);
            holder.groupHintView = convertView.findViewById(R.id.iv_arrow_right);
            holder.lastMsgView = (TextView) convertView.findViewById(R.id.subject_txt);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_send_fail);
            holder.muteIcon = (ImageView) convertView.findViewById(R.id.qz_silence_setting);
            convertView.setTag(holder);
        } else {
            holder = (CircleItemHolder) convertView.getTag();
        }
        // The position check guards against the list shrinking between getCount and getView; a
        // null or unrecognised item leaves the row as it was recycled.
        Object item = position < getCount() ? getItem(position) : null;
        if (item != null) {
            if (item instanceof CircleInfo) {
                bindCircleItem(holder, (CircleInfo) item, convertView);
            } else if (item instanceof GroupBean) {
                bindGroupItem(holder, (GroupBean) item, convertView);
            } else if (item instanceof String) {
                bindTitle((String) item, convertView);
            }
        }
        return convertView;
    }
}
