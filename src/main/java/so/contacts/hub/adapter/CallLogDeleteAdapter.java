/*
 * Adapter for the call log deletion screen. It renders the same rows as the dialer list from a key
 * list and a CallLog map, plus a check icon for keys in selectedNumbers. The constructor needs a
 * CallLogDeleteActivity and builds its own avatar ImageCache. getView reuses rows through
 * CallLogDeleteViewHolder, resolves names from the app's shared ObjectItem map, and picks text by
 * call type. The activity changes the lists and calls refresh to redraw.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.ui.dialer.CallLogDeleteActivity;

public class CallLogDeleteAdapter extends BaseAdapter {

    /**
     * Source of resources and of the application object.
     */
    private Context context;

    /**
     * Row keys in display order, each key mapping into callLogMap. The constructor replaces the
     * empty default with the caller's list.
     */
    List<String> numbers = new ArrayList<String>();;

    Map<String, CallLog> callLogMap = new HashMap<String, CallLog>();

    /**
     * Keys whose rows show the checked icon, matched with String equality. The three-argument
     * constructor keeps an empty list, so every row starts unchecked.
     */
    List<String> selectedNumbers = new ArrayList<String>();;

    CallLogDeleteActivity activity;

    ContactsApp app;

    LayoutInflater inflater;

    private boolean selectionMode = false;

    /**
     * Avatar loader owned by this adapter, built in the constructor and used for rows whose number
     * matches a contact.
     */
    ImageCache imageLoader;

    /**
     * Stores the caller's list and map as given. The activity parameter is both the Context and
     * the activity reference.
     */
    public CallLogDeleteAdapter(CallLogDeleteActivity context, List<String> numbers, Map<String, CallLog> callLogMap) {

        this.context = context;
        app = (ContactsApp) this.context.getApplicationContext();
        this.numbers = numbers;
        this.callLogMap = callLogMap;
        this.activity = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageConfigs.createAvatarConfig((Context) activity, 0.1f, 180);

    }

    /**
     * Runs the base constructor first, then replaces the selection list. Passing null leaves every
     * check icon as the recycled view had it.
     */
    public CallLogDeleteAdapter(CallLogDeleteActivity context, List<String> numbers, Map<String, CallLog> callLogMap, List<String> selectedNumbers) {
        this(context, numbers, callLogMap);
        this.selectionMode = true;
        this.selectedNumbers = selectedNumbers;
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

    /**
     * Only requests a redraw, so the lists must already hold their new contents. The lock is this
     * adapter instance.
     */
    public synchronized void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.numbers != null ? this.numbers.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallLogDeleteViewHolder holder = null;
        if (convertView == null) {
            holder = new CallLogDeleteViewHolder(this);
            convertView = inflater.inflate(R.layout.call_log_selection_delete_item, null);
            holder.dockingLayout = (LinearLayout) convertView.findViewById(R.id.docking_layout);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.call_log_item_avatar);
            holder.callButtonLayout = (LinearLayout) convertView.findViewById(R.id.call_button_layout);
            holder.callTypeIcon = (ImageView) convertView.findViewById(R.id.call_type_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.call_name);
            holder.numberView = (TextView) convertView.findViewById(R.id.call_log_item_list_number);
            holder.dateView = (TextView) convertView.findViewById(R.id.call_log_item_list_date);
            holder.durationView = (TextView) convertView.findViewById(R.id.call_duration);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.check_icon);
            convertView.setTag(holder);
        } else {
            holder = (CallLogDeleteViewHolder) convertView.getTag();
        }

        holder.avatarView.setImageResource(R.drawable.avatar_default);

        String name = null;
        String number = null;
        String contactId = null;
        CallLog callLog = null;
        String key = null;
        // Guards against a position beyond the list. key and callLog then stay null, so both the
        // row body and the check icon keep their recycled state.
        if (position < getCount()) {
            key = numbers.get(position);
            callLog = callLogMap.get(key);
        }

        if (callLog != null) {
            String callType = callLog.getLasttype();
            name = callLog.getName();
            number = callLog.getNumber();
            Map<String, ObjectItem> objs = app.getObjectItems();
            // A number matched in the shared map takes the contact's name and id, and the name is
            // written back into the CallLog for later reads.
            if (objs != null) {
                String objectKey = ContactsUtils.formatPhoneNumber(key);
                ObjectItem object = objs.get(objectKey);
                if (object != null) {
                    contactId = object.getData2();
                    name = object.getData1();
                } else {
                    contactId = null;
                }
                callLog.setName(name);
            }
            holder.numberView.setDuplicateParentStateEnabled(true);
            // A non-numeric duration string throws NumberFormatException.
            String duration = formatDuration(Integer.parseInt(callLog.getLastDuration()));

            // Here a null duration still yields text: "呼入0秒" for "1", "未接通" for "2" and "响铃0秒" for
            // "3". Only durationView's colour changes by type.
            if ("1".equals(callType)) {
                holder.callTypeIcon.setImageResource(R.drawable.calllog_incoming_icon);
                holder.durationView.setTextColor(context.getResources().getColorStateList(R.color.call_log_delete_text_color));
                if (duration == null) {
                    holder.durationView.setText("呼入" + "0秒");
                } else {
                    holder.durationView.setText("呼入" + duration);
                }

            } else if ("2".equals(callType)) {
                holder.callTypeIcon.setImageResource(R.drawable.calllog_outgoing_icon);
                holder.durationView.setTextColor(context.getResources().getColorStateList(R.color.call_log_delete_text_color));
                if (duration == null) {
                    holder.durationView.setText("未接通");
                } else {
                    holder.durationView.setText("呼出" + duration);
                }

            } else if ("3".equals(callType)) {
                holder.callTypeIcon.setImageResource(R.drawable.calllog_missed_icon);
                holder.durationView.setTextColor(context.getResources().getColorStateList(R.color.text_color_calllog_miss));
                if (duration == null) {
                    holder.durationView.setText("响铃" + "0秒");
                } else {
                    holder.durationView.setText("响铃" + duration);
                }

            } else {
                // Any other type reuses the incoming icon and leaves the duration text and colour
                // as recycled.
                holder.callTypeIcon.setImageResource(R.drawable.calllog_incoming_icon);
            }
            holder.callButtonLayout.setTag(contactId);
            // Matched contacts load an avatar keyed "contactId" plus the id. Others keep the
            // default avatar set before the lookup.
            if (!TextUtils.isEmpty(contactId)) {
                int id = Integer.parseInt(contactId);
                holder.dockingLayout.setTag(id);

                imageLoader.loadImage("contactId" + contactId, holder.avatarView);

            } else {
                holder.dockingLayout.setTag(null);
            }
            // Without a name, a number starting with "-" is shown as unknown, and any other number
            // becomes the title with its address or "未知" below.
            if (!TextUtils.isEmpty(name)) {
                holder.nameView.setText(name);
                String address = "";
                if (!TextUtils.isEmpty(callLog.getAddress())) {
                    address = callLog.getAddress();
                }
                holder.numberView.setText(new StringBuilder(String.valueOf(number)).append(" ").append(address).toString());

            } else {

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
        }

        // The icon is set on every bind, so a recycled view never shows the previous row's
        // selection.
        if (selectedNumbers != null && !TextUtils.isEmpty(key)) {

            if (selectedNumbers.contains(key)) {
                holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.checked_btn_press_state));
            } else {
                holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.checked_btn_style));
            }
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With a single row type, every recycled convertView is a call_log_selection_delete_item, so
     * the holder cast in getView holds.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {

        return 0;
    }

}
