/*
 * Binds the delete list straight from a cursor. setCursors keeps the contact cursor and rebuilds,
 * from the index cursor, the section titles it shares with the activity and a row-to-title map.
 * getView moves the cursor to each position before reading columns. While loading, and when the
 * cursor is missing or closed, getCount is 0, so no row reads the cursor then.
 */
package so.contacts.hub.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvezo.core.image.task.ImageCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.ui.contacts.ContactsDeleteListActivity;

/**
 * The contacts to choose for deletion, read from the cursors the delete list loads: the contact
 * rows (phone contacts, then SIM contacts) and the index cursor with one row per letter and the
 * position of its first contact. A row shows its letter's header when it starts a section, a
 * check mark when its position is among the activity's selected positions, the avatar, name and
 * number, and a SIM mark for SIM contacts. While loading, the list is empty.
 */
public class ContactsDeleteAdapter extends BaseAdapter {

    // Columns of the cursors handed to ContactsDeleteListActivity.onCursorLoaded.
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_NAME = "display_name";
    private static final String COLUMN_NUMBER = "number";
    private static final String COLUMN_IS_SIM = "is_sim";
    private static final String INDEX_COLUMN_TITLE = "title";
    private static final String INDEX_COLUMN_POSITION = "position";

    private final ContactsDeleteListActivity activity;

    /**
     * Avatars are requested from it under the key "contactId" plus the row's _id.
     */
    private final ImageCache imageWorker;

    private final LayoutInflater inflater;

    /** The activity's list of section titles, filled here from the index cursor. */
    private final List<String> sectionTitles;

    /** The first row of each section to its title. */
    private final Map<Integer, String> sectionStarts = new HashMap<Integer, String>();

    /**
     * Owned by the caller; this adapter never closes it, and it becomes null after clear.
     */
    private Cursor cursor;

    /**
     * While true, getCount is 0 whatever the cursor holds.
     */
    private boolean loading;

    public ContactsDeleteAdapter(ContactsDeleteListActivity activity, ImageCache imageWorker,
            List<String> sectionTitles) {
        this.activity = activity;
        this.imageWorker = imageWorker;
        this.inflater = LayoutInflater.from(activity);
        this.sectionTitles = sectionTitles;
    }

    /** Forgets the rows and sections shown; the cursor is left to its owner. */
    public void clear() {
        // Nothing redraws here; the next notifyDataSetChanged, e.g. from setLoading, shows the
        // empty list.
        cursor = null;
        sectionTitles.clear();
        sectionStarts.clear();
    }

    /** While loading the list shows no rows. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    /**
     * Shows the loaded contact rows and takes the sections from the index cursor. The record
     * counts are those of the contact cursor: all rows, phone contacts, SIM contacts.
     */
    public void setCursors(Cursor contacts, Cursor index, int totalRecords, int totalLocalRecords,
            int totalSimRecords) {
        cursor = contacts;
        // Both collections are rebuilt from scratch, so they always match the latest index cursor;
        // a null index leaves the list without headers.
        sectionTitles.clear();
        sectionStarts.clear();
        if (index != null) {
            int titleColumn = index.getColumnIndex(INDEX_COLUMN_TITLE);
            int positionColumn = index.getColumnIndex(INDEX_COLUMN_POSITION);
            for (int i = 0; i < index.getCount(); i++) {
                // Rows are read by absolute position, and a row the cursor cannot reach is
                // skipped.
                if (index.moveToPosition(i)) {
                    String title = index.getString(titleColumn);
                    sectionTitles.add(title);
                    // Index rows ("A",0) and ("B",4) map row 0 to A and row 4 to B. If two titles
                    // share a position, the later one wins in the map, but both stay in
                    // sectionTitles.
                    sectionStarts.put(index.getInt(positionColumn), title);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Checking isClosed keeps the list from reading a cursor its owner has already closed.
        return loading || cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    /** The contact cursor, moved to the row. */
    @Override
    public Object getItem(int position) {
        // Every position returns the same cursor object, so the caller must read it before asking
        // for another row.
        cursor.moveToPosition(position);
        return cursor;
    }

    @Override
    public long getItemId(int position) {
        cursor.moveToPosition(position);
        return cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeleteRowHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contacts_delete_item, parent, false);
            holder = new DeleteRowHolder();
            holder.sectionLayout = convertView.findViewById(R.id.section_layout);
            holder.sectionTitle = (TextView) convertView.findViewById(R.id.section_title);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.check_icon);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.numberView = (TextView) convertView.findViewById(R.id.number);
            holder.simMark = convertView.findViewById(R.id.sim_badge);
            convertView.setTag(holder);
        } else {
            holder = (DeleteRowHolder) convertView.getTag();
        }

        // Every column read below depends on this move, because the cursor is shared by all rows.
        cursor.moveToPosition(position);
        String title = sectionStarts.get(position);
        if (title != null) {
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.sectionTitle.setText(title);
        } else {
            holder.sectionLayout.setVisibility(View.GONE);
        }
        holder.nameView.setText(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        String number = cursor.getString(cursor.getColumnIndex(COLUMN_NUMBER));
        // The text is set even when the number is null, so a recycled row keeps no old number.
        holder.numberView.setVisibility(number != null ? View.VISIBLE : View.GONE);
        holder.numberView.setText(number);
        // Only the value 1 marks a SIM row; any other value counts as a phone contact.
        boolean sim = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SIM)) == 1;
        holder.simMark.setVisibility(sim ? View.VISIBLE : View.GONE);
        // selectedPositions holds row positions, so a check follows the row and not the contact if
        // a new cursor orders rows differently.
        holder.checkIcon.setImageResource(activity.selectedPositions.contains(Integer.valueOf(position))
                ? R.drawable.check_right_icon_checked : R.drawable.check_right_icon);

        holder.avatar.setImageResource(R.drawable.ic_default_contact_photo);
        // SIM rows never request an avatar and keep the default photo.
        if (!sim) {
            imageWorker.loadImage("contactId" + cursor.getLong(cursor.getColumnIndex(COLUMN_ID)),
                    holder.avatar);
        }
        return convertView;
    }

    static class DeleteRowHolder {
        View sectionLayout;
        TextView sectionTitle;
        ImageView checkIcon;
        ImageView avatar;
        TextView nameView;
        TextView numberView;
        View simMark;
    }
}
