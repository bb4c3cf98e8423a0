/*
 * Adapter that renders call log rows for DialerActivity. The numbers list fixes row order and
 * supplies keys, and the callLogs map supplies the CallLog for each key. getView reuses row views
 * through CallLogViewHolder and looks up a name and contact id in the app's shared ObjectItem map.
 * It picks the icon, colours and duration text by call type, then attaches four listeners. Those
 * listeners read this adapter's package-private fields (numbers, callLogs, context, activity) by
 * position, so those fields must stay in step with what is shown.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.ui.dialer.DialerActivity;

/**
 * 通话记录Adapter
 * 
 */
public class CallLogAdapter extends BaseAdapter {

    /**
     * Used for resources and by the listeners to start activities and dialogs.
     */
    Context context;

    /**
     * Row keys in display order; row i shows callLogs.get(numbers.get(i)). The list passed to the
     * constructor is stored as given.
     */
    List<String> numbers;

    /**
     * Replaced by the constructor's map; the empty default only exists until then.
     */
    Map<String, CallLog> callLogs = new HashMap<String, CallLog>();

    LayoutInflater inflater;

    ContactsApp app;

    /**
     * Obtained by casting the constructor's context, so building this adapter from any Context
     * that is not a DialerActivity throws ClassCastException.
     */
    DialerActivity activity;

    public CallLogAdapter(Context context, List<String> phoneNumbers, Map<String, CallLog> callLogs) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.numbers = phoneNumbers;
        this.callLogs = callLogs;
        this.context = context;
        app = (ContactsApp) context.getApplicationContext();
        activity = ((DialerActivity) context);

    }

    /**
     * 格式化通话时间
     * 
     * @param duration
     */
    public String formatDuration(int duration) {
        StringBuilder durationStr = null;
        if (duration > 0) {
            int minute = 0;
            int remainder = 0;
            if ((duration % 60) == 0) {
                minute = duration / 60;
            } else {
                remainder = duration % 60;
                minute = duration / 60;
            }
            // With duration > 0 at least one of minute and remainder is positive. Only a value
            // under 60 takes the seconds-only branch.
            if ((minute > 0) || (remainder > 0)) {
                if (minute == 0 && remainder > 0) {
                    durationStr = new StringBuilder(String.valueOf(remainder));
                    durationStr.append("秒");
                } else {
                    durationStr = new StringBuilder(String.valueOf(minute));
                    durationStr.append("分").append(remainder).append("秒");
                }
            }
        }

        return durationStr == null ? null : durationStr.toString();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return numbers == null ? 0 : numbers.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items; listeners read numbers and callLogs directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallLogViewHolder holder = null;
        // Inflates the row once and caches its child views in a holder stored as the view's tag.
        // Recycled views skip every findViewById.
        if (convertView == null) {
            holder = new CallLogViewHolder(this);
            convertView = inflater.inflate(R.layout.call_log_item, null);
            holder.dockingLayout = (LinearLayout) convertView.findViewById(R.id.docking_layout);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.call_log_item_avatar);
            holder.callButtonLayout = (LinearLayout) convertView.findViewById(R.id.call_button_layout);
            holder.callTypeIcon = (ImageView) convertView.findViewById(R.id.call_type_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.call_name);
            holder.numberView = (TextView) convertView.findViewById(R.id.call_log_item_list_number);
            holder.dateView = (TextView) convertView.findViewById(R.id.call_log_item_list_date);
            holder.dockingIcon = (ImageView) convertView.findViewById(R.id.call_log_item_list_docking_icon);
            holder.durationView = (TextView) convertView.findViewById(R.id.call_duration);
            convertView.setTag(holder);
        } else {

            holder = (CallLogViewHolder) convertView.getTag();
        }

        // Resets the avatar first, because a recycled view may still show the previous row's
        // image.
        holder.avatarView.setImageResource(R.drawable.avatar_default);

        String key = numbers.get(position);
        CallLog callLog = callLogs.get(key);
        // When the key has no CallLog, only the avatar reset above is applied to this view.
        if (callLog != null) {
            String callType = callLog.getLasttype();
            String name = callLog.getName();
            String number = callLog.getNumber();
            String contactId = null;
            Map<String, ObjectItem> objs = app.getObjectItems();
            // Clears the tag so PersonCardClickListener sees no contact, and opens the card from
            // the CallLog, unless a match below sets it again.
            holder.dockingIcon.setTag(null);
            // When the shared contact map is loaded, it overrides the call log's own name, and an
            // unmatched number keeps the call log's name. The result is written back into the
            // CallLog, so later reads see the same name.
            if (objs != null) {
                // The shared map is keyed by the formatted number, so the raw key is normalised
                // before lookup. A match supplies the contact id from getData2 and the name from
                // getData1.
                String objectKey = ContactsUtils.formatPhoneNumber(key);
                ObjectItem object = objs.get(objectKey);
                if (object != null) {
                    contactId = object.getData2();
                    name = object.getData1();
                    holder.dockingIcon.setTag(contactId);
                } else {
                    contactId = null;
                }
                callLog.setName(name);
            }
            holder.numberView.setDuplicateParentStateEnabled(true);
            // The stored duration is a numeric string of seconds. A non-numeric value throws
            // NumberFormatException here.
            String duration = formatDuration(Integer.parseInt(callLog.getLastDuration()));
            // Colours are reset on every bind because the "3" branch switches date and number to
            // the missed colour, and a recycled view would otherwise keep it.
            holder.dateView.setTextColor(context.getResources().getColorStateList(R.color.person_info_text_color));
            holder.numberView.setTextColor(context.getResources().getColorStateList(R.color.person_info_text_color));
            // For "1", an empty duration shows the missed-call string; otherwise the duration is
            // prefixed, e.g. 125 seconds becomes "呼入2分5秒".
            if ("1".equals(callType)) {
                holder.callTypeIcon.setImageResource(R.drawable.calllog_incoming_icon);
                holder.durationView.setTextColor(context.getResources().getColorStateList(R.color.person_info_text_color));
                if (TextUtils.isEmpty(duration)) {
                    holder.durationView.setText(context.getString(R.string.call_log_missed));
                } else {
                    holder.durationView.setText("呼入" + duration);
                }

            } else if ("2".equals(callType)) {
                holder.callTypeIcon.setImageResource(R.drawable.calllog_outgoing_icon);
                holder.durationView.setTextColor(context.getResources().getColorStateList(R.color.person_info_text_color));
                if (TextUtils.isEmpty(duration)) {
                    holder.durationView.setText(context.getString(R.string.call_log_unknown));
                } else {
                    holder.durationView.setText("呼出" + duration);
                }

            } else if ("3".equals(callType)) {
                holder.callTypeIcon.setImageResource(R.drawable.calllog_missed_icon);
                holder.durationView.setTextColor(context.getResources().getColorStateList(R.color.text_color_calllog_miss));
                holder.dateView.setTextColor(context.getResources().getColorStateList(R.color.text_color_calllog_miss));
                holder.numberView.setTextColor(context.getResources().getColorStateList(R.color.text_color_calllog_miss));
                if (TextUtils.isEmpty(duration)) {
                    holder.durationView.setText(R.string.call_log_missed);
                } else {
                    holder.durationView.setText("响铃" + duration);
                }

            } else {
                // Any other type reuses the incoming icon and leaves durationView's text as the
                // recycled view had it.
                holder.callTypeIcon.setImageResource(R.drawable.calllog_incoming_icon);
                holder.durationView.setTextColor(context.getResources().getColorStateList(R.color.person_info_text_color));
            }
            // The tag is the contact id string, or null when the number matched no contact.
            holder.callButtonLayout.setTag(contactId);
            if (!TextUtils.isEmpty(contactId)) {
                // dockingLayout carries the id as an Integer, which DockingStationClickListener
                // casts back. A null tag there means "offer to add a contact".
                int id = Integer.parseInt(contactId);
                holder.dockingLayout.setTag(id);

                // The avatar is loaded under the key "contactId" plus the id through the
                // activity's listScroller. Numbers without a contact get the app icon instead.
                activity.listScroller.loadImage("contactId" + contactId, holder.avatarView);

            } else {
                holder.avatarView.setImageResource(R.drawable.icon);
                holder.dockingLayout.setTag(null);
            }
            // With a name, the number line shows "number address". String.valueOf turns a null
            // number into the text "null".
            if (!TextUtils.isEmpty(name)) {
                holder.nameView.setText(name);
                String address = "";
                if (!TextUtils.isEmpty(callLog.getAddress())) {
                    address = callLog.getAddress();
                }
                holder.numberView.setText(new StringBuilder(String.valueOf(number)).append(" ").append(address).toString());

            } else {

                // Without a name, a number starting with "-" is shown as an unknown number with an
                // empty second line. Any other number becomes the title, with the address or "未知"
                // below it.
                if (number.startsWith("-")) {
                    holder.nameView.setText("未知号码");
                    holder.numberView.setText("");
                } else {
                    holder.nameView.setText(number);
                    if (!TextUtils.isEmpty(callLog.getAddress())) {
                        holder.numberView.setText(callLog.getAddress());
                    } else {
                        holder.numberView.setText("未知");
                    }
                }

            }

            String dateText = ContactsUtils.formatRelativeTime(callLog.getLastdate(), context);
            holder.dateView.setText(dateText);

            // Fresh listeners are attached on every bind so a recycled view's clicks use this
            // row's position and CallLog, not those of the row it last showed.
            holder.callButtonLayout.setOnClickListener(new CallButtonClickListener(this, position));
            holder.callButtonLayout.setOnLongClickListener(new CallLogLongClickListener(this, position));
            holder.dockingIcon.setOnClickListener(new PersonCardClickListener(this, callLog));
            holder.dockingLayout.setOnClickListener(new DockingStationClickListener(this, position));
        }

        return convertView;
    }
}
