/*
 * Builds and runs the contact picker's query against the contacts data table. The picker's mode
 * chooses which mimetype's rows come back, and that decides what one list row stands for. Optional
 * account filters, a group-member exclusion and the caller's selection are then ANDed onto the
 * mimetype condition. The selection arguments grow alongside the clause, so the placeholders and
 * values always line up in order. The returned cursor's columns are fixed by PROJECTION, and
 * PickContactsAdapter reads them through the COLUMN_ constants.
 */
package so.contacts.hub.adapter.pick;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.businessbean.GroupBean;
import so.contacts.hub.ui.contacts.ContactsSelectActivity;

/**
 * Reads the rows the contact picker lists, from the data table: one row per phone number in the
 * phone modes, per email address in the email modes, per number or address in the phone-and-email
 * mode, per postal address in the address mode, and one row per (raw) contact in all other modes.
 * With an account set on the picker only that account's contacts are listed; when members are
 * added to a group (arg is its GroupBean), contacts already in it are left out. The caller's
 * selection is added to these conditions, and rows are sorted by sort key unless an order is given.
 */
public final class PickContactsQuery {

    // Picker modes (ContactsSelectActivity.mode) that list something other than whole contacts.
    private static final int MODE_GROUP_ADD_MEMBER = 1;
    /**
     * Mode 6 is grouped with the phone modes in the switch below, so it lists phone numbers.
     */
    private static final int MODE_PICK_SINGLE_PHONE = 6;
    private static final int MODE_MULTI_PHONE = 8;
    private static final int MODE_MULTI_EMAIL = 9;
    private static final int MODE_PICK_PHONE = 12;
    private static final int MODE_PICK_ADDRESS = 13;
    private static final int MODE_PICK_EMAIL = 14;
    /**
     * Mode 15 lists phone numbers and email addresses together, one row each.
     */
    private static final int MODE_MULTI_PHONE_EMAIL = 0xf;

    /** The columns of every cursor this query returns; DATA holds the number, address or name. */
    public static final String[] PROJECTION = { Data._ID, Data.CONTACT_ID, Data.RAW_CONTACT_ID,
            Data.LOOKUP_KEY, Data.DISPLAY_NAME_PRIMARY, Data.SORT_KEY_PRIMARY, Data.PHOTO_ID,
            Data.MIMETYPE, Data.DATA1 };

    /**
     * Each constant is an index into PROJECTION, so reordering that array means renumbering every
     * constant here.
     */
    static final int COLUMN_DATA_ID = 0;
    static final int COLUMN_CONTACT_ID = 1;
    static final int COLUMN_RAW_CONTACT_ID = 2;
    static final int COLUMN_LOOKUP = 3;
    static final int COLUMN_NAME = 4;
    static final int COLUMN_SORT_KEY = 5;
    static final int COLUMN_PHOTO_ID = 6;
    static final int COLUMN_MIMETYPE = 7;
    static final int COLUMN_DATA = 8;

    private PickContactsQuery() {
    }

    /** The contact ids of the group's members. */
    private static List<String> groupMembers(ContactsSelectActivity activity, long groupId) {
        List<String> ids = new ArrayList<String>();
        Cursor c = activity.getContentResolver().query(Data.CONTENT_URI,
                new String[] { Data.CONTACT_ID }, Data.MIMETYPE + "=? AND "
                        + GroupMembership.GROUP_ROW_ID + "=?",
                new String[] { GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId) }, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    ids.add(c.getString(0));
                }
            } finally {
                c.close();
            }
        }
        return ids;
    }

    public static Cursor query(ContactsSelectActivity activity, int mode, Object arg,
            String selection, String sortOrder) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        // Every unlisted mode, group-add included, reads name rows, so a contact appears once per
        // raw contact that has a structured name.
        switch (mode) {
            case MODE_PICK_SINGLE_PHONE:
            case MODE_MULTI_PHONE:
            case MODE_PICK_PHONE:
                where.append(Data.MIMETYPE).append("=?");
                args.add(Phone.CONTENT_ITEM_TYPE);
                break;
            case MODE_MULTI_EMAIL:
            case MODE_PICK_EMAIL:
                where.append(Data.MIMETYPE).append("=?");
                args.add(Email.CONTENT_ITEM_TYPE);
                break;
            case MODE_MULTI_PHONE_EMAIL:
                where.append(Data.MIMETYPE).append(" IN (?,?)");
                args.add(Phone.CONTENT_ITEM_TYPE);
                args.add(Email.CONTENT_ITEM_TYPE);
                break;
            case MODE_PICK_ADDRESS:
                where.append(Data.MIMETYPE).append("=?");
                args.add(StructuredPostal.CONTENT_ITEM_TYPE);
                break;
            default:
                where.append(Data.MIMETYPE).append("=?");
                args.add(StructuredName.CONTENT_ITEM_TYPE);
                break;
        }
        // The account type and account name filters are added independently, so setting only one
        // still narrows the list.
        if (activity.accountType != null) {
            where.append(" AND ").append(RawContacts.ACCOUNT_TYPE).append("=?");
            args.add(activity.accountType);
        }
        if (activity.accountName != null) {
            where.append(" AND ").append(RawContacts.ACCOUNT_NAME).append("=?");
            args.add(activity.accountName);
        }
        // Each member gets one placeholder, so three members produce "NOT IN (?,?,?)". The ids are
        // appended to args in the same order. An empty group adds no clause.
        if (mode == MODE_GROUP_ADD_MEMBER && arg instanceof GroupBean) {
            List<String> members = groupMembers(activity, ((GroupBean) arg).getGroup_id());
            if (!members.isEmpty()) {
                where.append(" AND ").append(Data.CONTACT_ID).append(" NOT IN (");
                for (int i = 0; i < members.size(); i++) {
                    where.append(i == 0 ? "?" : ",?");
                }
                where.append(')');
                args.addAll(members);
            }
        }
        // The caller's selection is wrapped in parentheses, so an OR inside it cannot escape the
        // AND conditions above.
        if (!TextUtils.isEmpty(selection)) {
            where.append(" AND (").append(selection).append(')');
        }
        // Sorting by the primary sort key by default keeps each first letter contiguous, which is
        // how the adapter's one-header-per-letter grouping expects the rows.
        return activity.getContentResolver().query(Data.CONTENT_URI, PROJECTION, where.toString(),
                args.toArray(new String[args.size()]),
                TextUtils.isEmpty(sortOrder) ? Data.SORT_KEY_PRIMARY : sortOrder);
    }
}
