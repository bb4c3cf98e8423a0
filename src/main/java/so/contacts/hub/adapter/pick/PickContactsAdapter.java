/*
 * Adapts the contact picker's query cursor to list rows and keeps the picker's letter index in
 * step with it. changeCursor must run first, since it installs the cursor, records which rows
 * start a letter and passes those letters to the index bar. getView reads those recorded labels,
 * along with the picker's mode, its selected positions and its image loader, each time it draws a
 * row. getItem copies the current row into a ContactsBean for the picker to return. The cursor
 * moves on every call, so each method positions it before reading.
 */
package so.contacts.hub.adapter.pick;

import android.content.ContentUris;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.core.Config;
import so.contacts.hub.ui.contacts.ContactsSelectActivity;

/**
 * The rows of the contact picker, from a PickContactsQuery cursor. Each row starts a letter
 * section when its sort key's letter differs from the row before; changeCursor records those
 * letters in the activity's indexLabels (row to letter) and hands them to its index bar. A row
 * shows the name, the number, email or address it stands for, and, in the modes that pick several
 * at once, a check box ticked when its position is among the activity's selected positions.
 * getItem gives the row as a ContactsBean.
 */
public class PickContactsAdapter extends BaseAdapter {

    // Picker modes (ContactsSelectActivity.mode) that pick one row and so show no check boxes.
    private static final int[] SINGLE_PICK_MODES = { 4, 5, 6, 11, 12, 13, 14 };

    /**
     * The adapter shares state with this activity: indexLabels, indexBar, selectedPositions, mode
     * and imageLoader.
     */
    private final ContactsSelectActivity activity;

    private final LayoutInflater inflater;

    /**
     * The adapter owns the cursor and closes it when another one replaces it.
     */
    private Cursor cursor;

    public PickContactsAdapter(ContactsSelectActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Shows the new cursor, closing the one shown before, and rebuilds the letter sections.
     */
    public void changeCursor(Cursor newCursor) {
        // Passing the cursor already shown does not close it, so a refresh with the same cursor
        // keeps working.
        if (cursor != null && cursor != newCursor && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = newCursor;
        // Labels are cleared before rebuilding, so a null cursor leaves no stale section headers.
        activity.indexLabels.clear();
        List<String> letters = new ArrayList<String>();
        if (cursor != null) {
            String previous = null;
            // The loop ends when moveToPosition returns false past the last row. For sort keys
            // "An", "Bo", "bi", "张" it records A at row 0, B at row 1, nothing at row 2 (same
            // uppercased letter), and the fallback entry at row 3. A letter that comes back after
            // a different one starts a new section.
            for (int i = 0; cursor.moveToPosition(i); i++) {
                String letter = letterOf(cursor.getString(PickContactsQuery.COLUMN_SORT_KEY));
                if (!letter.equals(previous)) {
                    activity.indexLabels.put(i, letter);
                    letters.add(letter);
                    previous = letter;
                }
            }
        }
        // The index bar may not exist yet. The labels are still kept, because getView needs them
        // for the headers.
        if (activity.indexBar != null) {
            activity.indexBar.setIndexes(letters.toArray(new String[letters.size()]),
                    activity.indexLabels);
        }
        notifyDataSetChanged();
    }

    /** The index letter of a sort key: its first letter A to Z, else the last index entry. */
    private static String letterOf(String sortKey) {
        if (!TextUtils.isEmpty(sortKey)) {
            char c = Character.toUpperCase(sortKey.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        // Digits, symbols and non-Latin sort keys all fall into the last entry of the section
        // list.
        return Config.SECTION_ADD_CONTACTS[Config.SECTION_ADD_CONTACTS.length - 1];
    }

    @Override
    public int getCount() {
        // A cursor closed from outside reads as an empty list instead of throwing.
        return cursor != null && !cursor.isClosed() ? cursor.getCount() : 0;
    }

    /** The row as a contact: ids, lookup key, name, and the number, email or address it holds. */
    @Override
    public Object getItem(int position) {
        // Returns null outside the cursor's rows, so callers must check before casting.
        if (!cursor.moveToPosition(position)) {
            return null;
        }
        ContactsBean contact = new ContactsDBImpl();
        contact.set_id(cursor.getString(PickContactsQuery.COLUMN_CONTACT_ID));
        // The same contact id column fills both the string _id and the numeric contact id.
        contact.setContact_id(cursor.getInt(PickContactsQuery.COLUMN_CONTACT_ID));
        contact.setRaw_contact_id(cursor.getInt(PickContactsQuery.COLUMN_RAW_CONTACT_ID));
        contact.lookup = cursor.getString(PickContactsQuery.COLUMN_LOOKUP);
        contact.setDisplay_name(cursor.getString(PickContactsQuery.COLUMN_NAME));
        contact.setSort_key(cursor.getString(PickContactsQuery.COLUMN_SORT_KEY));
        contact.setPhoto_id(cursor.getString(PickContactsQuery.COLUMN_PHOTO_ID));
        String mimetype = cursor.getString(PickContactsQuery.COLUMN_MIMETYPE);
        String data = cursor.getString(PickContactsQuery.COLUMN_DATA);
        long dataId = cursor.getLong(PickContactsQuery.COLUMN_DATA_ID);
        // Only the field matching the row's mimetype is filled. Addresses keep no data id, and
        // name rows (whole-contact modes) leave all three fields empty.
        if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
            contact.mobile_number = data;
            contact.mobile_id = dataId;
        } else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
            contact.email = data;
            contact.email_id = dataId;
        } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
            contact.address = data;
        }
        return contact;
    }

    @Override
    public long getItemId(int position) {
        // The data row id is unique per row even when one contact has several numbers or emails.
        // Out-of-range positions give 0.
        return cursor.moveToPosition(position) ? cursor.getLong(PickContactsQuery.COLUMN_DATA_ID) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PickRowHolder holder;
        // Lookups happen once per inflated view. The SNS icon and badge are hidden only here,
        // because nothing below ever shows them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contact_list, parent, false);
            holder = new PickRowHolder();
            holder.sectionHeader = convertView.findViewById(R.id.section_header_layout);
            holder.sectionTitle = (TextView) convertView.findViewById(R.id.section_header_title);
            holder.sectionCount = (TextView) convertView.findViewById(R.id.section_header_count);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_check_iv);
            holder.photo = (ImageView) convertView.findViewById(R.id.contact_photo);
            holder.nameText = (TextView) convertView.findViewById(R.id.primary_text);
            holder.detailText = (TextView) convertView.findViewById(R.id.secondary_text);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.findViewById(R.id.sns_img).setVisibility(View.GONE);
            convertView.findViewById(R.id.badge_iv).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (PickRowHolder) convertView.getTag();
        }
        // This repositioning is required, because changeCursor and getItem leave the cursor on
        // other rows.
        cursor.moveToPosition(position);

        String letter = activity.indexLabels.get(position);
        // A header appears only on a row that starts a letter. Its count text is cleared, so a
        // recycled header never shows an old number.
        holder.sectionHeader.setVisibility(letter != null ? View.VISIBLE : View.GONE);
        holder.sectionTitle.setText(letter);
        holder.sectionCount.setText(null);
        // The divider is hidden on the last row before a new section's header. With labels at rows
        // 0 and 3, row 2 has no divider and rows 0, 1 and 3 have one.
        holder.divider.setVisibility(activity.indexLabels.get(position + 1) != null ? View.GONE
                : View.VISIBLE);

        holder.nameText.setText(cursor.getString(PickContactsQuery.COLUMN_NAME));
        String mimetype = cursor.getString(PickContactsQuery.COLUMN_MIMETYPE);
        // Whole-contact rows have a name mimetype, so they show only the name, with the second
        // line hidden.
        boolean detail = Phone.CONTENT_ITEM_TYPE.equals(mimetype)
                || Email.CONTENT_ITEM_TYPE.equals(mimetype)
                || StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype);
        holder.detailText.setVisibility(detail ? View.VISIBLE : View.GONE);
        holder.detailText.setText(detail ? cursor.getString(PickContactsQuery.COLUMN_DATA) : null);

        if (isSinglePick()) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Ticks follow row positions, not contact ids, so they match the current cursor's
            // order.
            holder.checkBox.setChecked(activity.selectedPositions.contains(Integer.valueOf(position)));
        }

        // The default picture is set first, so a recycled row never shows the previous contact's
        // photo while loading or when there is none.
        holder.photo.setImageResource(R.drawable.user_default);
        if (cursor.getLong(PickContactsQuery.COLUMN_PHOTO_ID) != 0 && activity.imageLoader != null) {
            // Builds the contact's photo URI, contacts/<contact id>/photo, and loads it only when
            // the row has a photo id.
            activity.imageLoader.displayImage(ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI,
                    cursor.getLong(PickContactsQuery.COLUMN_CONTACT_ID)).toString()
                    + "/" + ContactsContract.Contacts.Photo.CONTENT_DIRECTORY, holder.photo);
        }
        return convertView;
    }

    /**
     * A linear scan over seven modes, done once per row drawn.
     */
    private boolean isSinglePick() {
        for (int mode : SINGLE_PICK_MODES) {
            if (mode == activity.mode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caches a row's views in the row's tag so getView does not search the layout again when the
     * row is recycled.
     */
    static class PickRowHolder {
        View sectionHeader;
        TextView sectionTitle;
        TextView sectionCount;
        CheckBox checkBox;
        ImageView photo;
        TextView nameText;
        TextView detailText;
        View divider;
    }
}
