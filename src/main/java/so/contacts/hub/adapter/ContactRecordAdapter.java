/*
 * Shows one contact's call and SMS history in a single list, choosing a call or SMS layout for
 * each row from the record's runtime class. getView inflates the matching layout into a
 * RecordViewHolder, then passes the holder to bindCallInfo or bindSmsInfo, which fill in text,
 * icons and colours from the record. The four-argument constructor turns on the check icon, and
 * getView then marks rows found in the shared selected list as checked. Two view types make the
 * list recycle call rows only as call rows and SMS rows only as SMS rows.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.CallInfo;
import so.contacts.hub.businessbean.ContactRecord;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.SmsInfo;
import so.contacts.hub.helper.DurationFormatter;
import so.contacts.hub.widget.CornerImageView;

public class ContactRecordAdapter extends BaseAdapter {

    /**
     * Android requires every getItemViewType result to lie in 0..count-1, so the call and SMS ids
     * must stay 0 and 1 while this stays 2.
     */
    private final int viewTypeCount = 2;
    private final int viewTypeCall = 0;
    private final int viewTypeSms = 1;

    private Context context;
    private ContactsBean contactsBean;
    private List<ContactRecord> records;
    private boolean showStatusIcon = false;
    /**
     * Null in the three-argument form, in which case getView leaves the check icon drawable as it
     * is.
     */
    private List<ContactRecord> selectedRecords;

    public ContactRecordAdapter(Context context, ContactsBean bean, List<ContactRecord> records) {
        this.context = context;
        this.contactsBean = bean;
        this.records = records;
    }

    public ContactRecordAdapter(Context context, ContactsBean bean, List<ContactRecord> records,
                                List<ContactRecord> selected) {
        this(context, bean, records);
        this.showStatusIcon = true;
        this.selectedRecords = selected;
    }

    private View inflateCallItem(RecordViewHolder holder) {
        // Inflated without a parent, so the root's XML layout params are not applied; call rows
        // fill typeText but not bodyText.
        View view = LayoutInflater.from(context).inflate(R.layout.item_call_list, null);
        holder.avatar = (CornerImageView) view.findViewById(R.id.call_state_img);
        holder.dateText = (TextView) view.findViewById(R.id.call_date);
        holder.numberText = (TextView) view.findViewById(R.id.call_number);
        holder.addressText = (TextView) view.findViewById(R.id.call_location);
        holder.typeText = (TextView) view.findViewById(R.id.tv_type);
        holder.checkIcon = (ImageView) view.findViewById(R.id.check_icon);
        return view;
    }

    private View inflateSmsItem(RecordViewHolder holder) {
        // SMS rows fill bodyText instead of typeText, and that holder field stays null.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sms_list, null);
        holder.avatar = (CornerImageView) view.findViewById(R.id.sms_state_img);
        holder.dateText = (TextView) view.findViewById(R.id.sms_date);
        holder.bodyText = (TextView) view.findViewById(R.id.tv_body);
        holder.numberText = (TextView) view.findViewById(R.id.sms_number);
        holder.addressText = (TextView) view.findViewById(R.id.sms_location);
        holder.checkIcon = (ImageView) view.findViewById(R.id.check_icon);
        return view;
    }

    public void bindCallInfo(RecordViewHolder holder, ContactsBean bean, CallInfo info) {
        // getTime must be a decimal integer string, or parseInt throws NumberFormatException; an
        // empty formatted duration picks the fallback texts below.
        String duration = DurationFormatter.formatDuration(Integer.parseInt(info.getTime()));
        // Type codes are 1 incoming, 2 outgoing and 3 missed. An empty duration turns incoming
        // into the missed text and outgoing into the calling-failure text.
        if ("1".equals(info.getType())) {
            String type = context.getString(R.string.callhistory_detail_type_incoming);
            holder.avatar.setImageResource(R.drawable.ic_local_phone_sms_calling);
            holder.dateText.setTextColor(context.getResources().getColor(R.color.text_dark_black));
            holder.typeText.setText(TextUtils.isEmpty(duration) ? context
                    .getString(R.string.callhistory_detail_type_missed)
                    : type + " " + duration);
        }
        else if ("2".equals(info.getType())) {
            String type = context.getString(R.string.callhistory_detail_type_outgoing);
            holder.avatar.setImageResource(R.drawable.ic_local_phone_sms_called);
            holder.dateText.setTextColor(context.getResources().getColor(R.color.text_dark_black));
            holder.typeText.setText(TextUtils.isEmpty(duration) ? context
                    .getString(R.string.sms_event_type_cellphone_calling_failure)
                    : type + " " + duration);
        }
        else if ("3".equals(info.getType())) {
            String type = context.getString(R.string.callhistory_detail_type_missed);
            holder.avatar.setImageResource(R.drawable.ic_local_phone_sms_missed);
            holder.dateText.setTextColor(context.getResources().getColor(R.color.text_red));

            // Missed calls always show a duration, falling back to a literal zero-seconds text.
            duration = TextUtils.isEmpty(duration) ? "0秒" : duration;
            String typeTextString = type + " "
                    + context.getString(R.string.callhistory_detail_duration)
                    + duration;
            // The span starts one character past the type label, just after the space, so for a
            // 4-character label it covers index 5 to the end: the duration label and its value.
            Spannable typeText = new SpannableStringBuilder(typeTextString);
            // 未接来电是红色其他是黑色
            typeText.setSpan(new ForegroundColorSpan(Color.RED), type.length() + 1,
                    typeTextString.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.typeText.setText(typeText);
        }
        else {
            // Unknown types reuse the incoming icon and print only a space before the duration.
            holder.avatar.setImageResource(R.drawable.ic_local_phone_sms_calling);
            holder.dateText.setTextColor(context.getResources().getColor(R.color.text_dark_black));
            holder.typeText.setText(TextUtils.isEmpty(duration) ? context
                    .getString(R.string.sms_event_type_cellphone_calling_failure)
                    : new StringBuilder().append("").append(" ").append(duration).toString());
        }

        // getDate must be epoch milliseconds as a string, or parseLong throws; the time is
        // formatted in the device's default time zone.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(info
                .getDate())));
        holder.dateText.setText(date);
        holder.numberText.setText(info.getNumber());
        if (!TextUtils.isEmpty(info.getAddress())) {
            holder.addressText.setText(info.getAddress());
        }
        else {
            // With no address, a number starting with "-" is shown as the unknown-incoming text.
            // The address is cleared in both branches so a recycled row drops its old text.
            if (info.getNumber().startsWith("-")) {
                holder.numberText.setText(context
                        .getString(R.string.local_phone_sms_unknow_incoming_number));
                holder.addressText.setText(null);
            }
            else {
                holder.addressText.setText(null);
            }
        }
        // Visibility follows the constructor choice; getView sets which drawable it shows.
        holder.checkIcon.setVisibility(showStatusIcon ? View.VISIBLE : View.GONE);
    }

    public void bindSmsInfo(RecordViewHolder holder, SmsInfo info) {
        String status = "";
        // Codes are 1 received (the read flag picks the icon), 2 sent and 5 send failed (red date
        // plus a status suffix); any other type leaves the icon and colour as they were.
        switch (info.type) {
            case 1: // received messages
                if (info.read == 1) {
                    holder.avatar.setImageResource(R.drawable.ic_local_phone_sms_readed);
                }
                else {
                    holder.avatar.setImageResource(R.drawable.ic_local_phone_sms_unread);
                }
                holder.dateText.setTextColor(context.getResources().getColor(R.color.text_gray));
                break;
            case 2:// send messages
                holder.avatar.setImageResource(R.drawable.ic_local_phone_sms_send);
                holder.dateText.setTextColor(context.getResources().getColor(R.color.text_gray));
                break;
            case 5:// send fail messages
                holder.avatar.setImageResource(R.drawable.ic_local_phone_sms_sendfail);
                status = context.getString(R.string.local_phone_sms_send_failed);
                holder.dateText.setTextColor(context.getResources().getColor(R.color.text_red));
                break;
        }
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(
                Long.parseLong(info.date)));
        // Status is empty except for failed sends, so every other row ends with a trailing space.
        holder.dateText.setText(new StringBuilder().append(date).append(" ").append(status)
                .toString());
        holder.bodyText.setText(info.body);
        holder.numberText.setText(info.address);
        holder.addressText.setText(null);
        holder.checkIcon.setVisibility(showStatusIcon ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return records != null ? records.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a CallInfo is laid out as SMS, and getView casts it to SmsInfo.
        Object obj = getItem(position);
        if (obj instanceof CallInfo) {
            return viewTypeCall;
        }
        return viewTypeSms;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactRecord info = records.get(position);

        RecordViewHolder holder;
        int viewType = getItemViewType(position);

        // The view type decides which layout and holder fields are set. Recycled views come from
        // the same type's pool, so their holder matches the layout.
        if (convertView == null) {
            holder = new RecordViewHolder();
            switch (viewType) {
                case viewTypeCall:
                    convertView = inflateCallItem(holder);
                    break;
                case viewTypeSms:
                    convertView = inflateSmsItem(holder);
                    break;
            }
            convertView.setTag(holder);
        }
        else {
            holder = (RecordViewHolder) convertView.getTag();
        }

        switch (viewType) {
            case viewTypeCall:
                CallInfo callInfo = (CallInfo) info;
                bindCallInfo(holder, contactsBean, callInfo);
                break;
            case viewTypeSms:
                SmsInfo smsInfo = (SmsInfo) info;
                bindSmsInfo(holder, smsInfo);
                break;
        }

        // contains uses equals, so the selection must hold records equal to those in the list.
        if (selectedRecords != null) {
            if (selectedRecords.contains(info)) {
                holder.checkIcon.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.check_right_icon_checked));
            }
            else {
                holder.checkIcon.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.check_right_icon));
            }
        }
        return convertView;
    }
}
