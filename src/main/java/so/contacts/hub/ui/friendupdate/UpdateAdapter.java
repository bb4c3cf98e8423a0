/*
 * Binds each update in the list to a row view, reusing recycled rows through a holder kept in the
 * view's tag. getView picks the background from the row's position against pushCount. It decodes
 * the update's JSON body once and caches it on the item, and it wires the action button only for
 * undone rows. onClick is shared by all those buttons: it reads the item back from the button's
 * tag, applies it through UserUpdateNotifyHandler and refreshes the list and the activity's
 * sections.
 */
package so.contacts.hub.ui.friendupdate;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.UserUpdateNotifyInfo;
import so.contacts.hub.circle.UserUpdateNotifyHandler;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse;

/**
 * Rows of MaterialUpdateActivity: one per update of a contact's card, an added phone (type 2) or
 * a new avatar (type 3). The first pushCount rows are the new ones and are highlighted. An undone
 * row's button applies that update to the phone.
 */
class UpdateAdapter extends BaseAdapter implements View.OnClickListener
{
    final MaterialUpdateActivity activity;

    MaterialUpdateActivity context;

    /**
     * Made once in the constructor and used by every button click.
     */
    UserUpdateNotifyHandler helper;

    /**
     * The caller's list is kept, not copied, so changes made to it show after
     * notifyDataSetChanged.
     */
    private List<UserUpdateNotifyInfo> infos;

    /**
     * Fixed at construction: rows 0 to pushCount - 1 get the highlight background, so with
     * pushCount 3 positions 0, 1 and 2 are highlighted and position 3 is not.
     */
    private int pushCount;

    UpdateAdapter(MaterialUpdateActivity activity, MaterialUpdateActivity context,
            List<UserUpdateNotifyInfo> infos, int pushCount)
    {
        this.activity = activity;
        this.context = context;
        helper = new UserUpdateNotifyHandler(context);
        this.infos = infos;
        this.pushCount = pushCount;
    }

    @Override
    public int getCount()
    {
        // A null list shows no rows instead of failing.
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position)
    {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder2 holder;
        if (convertView == null)
        {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_friend_update, null);
            holder = new ViewHolder2();
            holder.avatar = (ImageView) convertView.findViewById(R.id.friend_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.friend_name);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.friend_update_icon);
            holder.typeText = (TextView) convertView.findViewById(R.id.friend_update_text);
            holder.snsRow = convertView.findViewById(R.id.friend_sns_row);
            holder.snsIcon = (ImageView) convertView.findViewById(R.id.friend_sns_icon);
            holder.snsText = (TextView) convertView.findViewById(R.id.friend_sns_text);
            holder.actionButton = (TextView) convertView.findViewById(R.id.friend_action_btn);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder2) convertView.getTag();
        }

        // Both branches set a background because a recycled view may still carry the highlight
        // from another position.
        if (position < pushCount)
            convertView.setBackgroundResource(R.drawable.discover_common_item_color);
        else
            convertView.setBackgroundColor(Color.TRANSPARENT);

        UserUpdateNotifyInfo info = infos.get(position);
        ContactsBean bean = info.contact;
        // A row without a contact shows no name, and loadImage is handed the null bean as well.
        holder.nameText.setText(bean != null ? bean.getDisplay_name() : null);
        activity.scrollController.loadImage(bean, holder.avatar);

        // A new Gson is made per bound row, but it is only used the first time an item's body is
        // decoded.
        Gson gson = new Gson();
        switch (info.type)
        {
            case 2:
            {
                holder.typeIcon.setImageResource(R.drawable.phone_nor);
                holder.typeText.setText(R.string.update_add_phone);
                UserUpdateNotifyResponse.AddPhoneNotifyBody body;
                // The decoded body is cached on the item, so contact_obj is parsed at most once
                // per item; the cast relies on notify_body having been set by this same type-2
                // branch.
                if (info.notify_body != null)
                {
                    body = (UserUpdateNotifyResponse.AddPhoneNotifyBody) info.notify_body;
                }
                else
                {
                    // A null contact_obj makes fromJson return null, which leads to the branch
                    // that hides the extra row.
                    body = gson.fromJson(info.contact_obj, UserUpdateNotifyResponse.AddPhoneNotifyBody.class);
                    info.notify_body = body;
                }
                if (body != null)
                {
                    holder.snsRow.setVisibility(View.VISIBLE);
                    holder.snsIcon.setImageResource(R.drawable.shytong);
                    holder.snsText.setText(body.add_phone);
                }
                else
                {
                    holder.snsRow.setVisibility(View.GONE);
                }
                break;
            }
            case 3:
            {
                holder.typeIcon.setImageResource(R.drawable.phone_nor);
                holder.typeText.setText(R.string.update_change_avatar);
                // Type 3 never shows the extra row.
                holder.snsRow.setVisibility(View.GONE);
                UserUpdateNotifyResponse.ChangeAvatarNotifyBody body;
                if (info.notify_body != null)
                {
                    body = (UserUpdateNotifyResponse.ChangeAvatarNotifyBody) info.notify_body;
                }
                else
                {
                    body = gson.fromJson(info.contact_obj, UserUpdateNotifyResponse.ChangeAvatarNotifyBody.class);
                    info.notify_body = body;
                }
                // The row shows the new avatar that the update would set.
                if (body != null)
                {
                    // This replaces the contact's avatar requested above for the same view.
                    activity.scrollController.loadImage(body.new_avatar, holder.avatar);
                }
                break;
            }
            default:
                // Any other type hides the extra row.
                holder.snsRow.setVisibility(View.GONE);
                break;
        }

        // Both branches set every property of the button, because a recycled row may have been in
        // the other state.
        if (info.is_do == 1)
        {
            holder.actionButton.setText(R.string.update_handled);
            holder.actionButton.setTextColor(activity.getResources().getColor(R.color.labelappbg));
            holder.actionButton.setBackgroundColor(Color.TRANSPARENT);
            holder.actionButton.setEnabled(false);
            // Clearing the listener keeps a done row from being applied again.
            holder.actionButton.setOnClickListener(null);
        }
        else
        {
            holder.actionButton.setText(R.string.update_add);
            holder.actionButton.setTextColor(activity.getResources().getColor(R.color.white));
            holder.actionButton.setBackgroundResource(R.drawable.button_bg_green);
            holder.actionButton.setEnabled(true);
            // The item goes in the tag because one listener, this adapter, serves every row's
            // button.
            holder.actionButton.setTag(info);
            holder.actionButton.setOnClickListener(this);
        }
        return convertView;
    }

    /**
     * The button of an undone row: applies its update (dispatch marks it done and saves that),
     * remembers the id for the caller and refreshes the rows and the "update all" button.
     */
    @Override
    public void onClick(View v)
    {
        UserUpdateNotifyInfo info = (UserUpdateNotifyInfo) v.getTag();
        // Passed true here, whereas SaveAllTask passes false and then reports and marks its ids
        // itself.
        helper.dispatch(info, true);
        activity.selectedIds.add(info.id);
        // The redraw turns the clicked row's button to the handled state that dispatch recorded.
        notifyDataSetChanged();
        activity.updateSectionVisibility();
    }
}
