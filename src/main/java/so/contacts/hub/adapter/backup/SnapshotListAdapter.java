/*
 * Fills the recover screen's list with cloud backup snapshots, one recycled row layout per
 * snapshot. Each row shows the snapshot's date (or its key), a formatted count of contacts and
 * photos, and an optional description. Item ids come from snapshot keys.
 */
package so.contacts.hub.adapter.backup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.cloudbackupandrecover.SnapshotDescription;

/**
 * The cloud backups to recover from, one row each: when it was taken, how many contacts and photos
 * it holds, and its description when it has one. A snapshot without a date shows its key instead.
 */
public class SnapshotListAdapter extends BaseAdapter {

    private final Context context;

    private final LayoutInflater inflater;

    /**
     * The list is not copied, so changes the caller makes show up only after notifyDataSetChanged.
     */
    private final List<SnapshotDescription> snapshots;

    public SnapshotListAdapter(Context context, List<SnapshotDescription> snapshots) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.snapshots = snapshots;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list. getItem, getItemId and getView read the list
        // directly, though, because the list view asks for them only when the count is above zero.
        return snapshots != null ? snapshots.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return snapshots.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The snapshot key doubles as the row id, so the list view sees the same id for the same
        // backup across refreshes.
        return snapshots.get(position).key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled, so every field below is set again on each call. Otherwise a reused
        // row would keep the previous snapshot's text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.snapshot_list_item, parent, false);
        }
        TextView dateView = (TextView) convertView.findViewById(R.id.snapshot_date);
        TextView countView = (TextView) convertView.findViewById(R.id.snapshot_count);
        TextView descriptionView = (TextView) convertView.findViewById(R.id.snapshot_description);

        SnapshotDescription snapshot = snapshots.get(position);
        dateView.setText(snapshot.date != null ? snapshot.getDateString() : String.valueOf(snapshot.key));
        // The string resource takes two format arguments, the contact count and then the photo
        // count, in that order.
        countView.setText(context.getString(R.string.snapshot_contact_count, snapshot.contactCount,
                snapshot.contactPicCount));
        // The description is hidden when empty and shown again when not. Both branches are needed
        // because a recycled row may arrive hidden.
        if (TextUtils.isEmpty(snapshot.description)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(snapshot.description);
        }
        return convertView;
    }
}
