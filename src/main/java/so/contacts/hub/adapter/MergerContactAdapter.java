/*
 * Binds each duplicate group as one row: the group's single map entry gives the header and its
 * duplicates, and describe lists every member. Selection and editing go back to the activity by
 * group position. The check icon follows selectedGroups, and the edit button calls
 * openEditContacts with the row's position.
 */
package so.contacts.hub.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.ui.more.MergerContactActivity;

/**
 * The groups of duplicate contacts on the merge screen. Each group is a one-entry map from its
 * header contact to the duplicates; a row shows the header's name and avatar, every contact of the
 * group with its first number, a check mark when the group's position is in the selected list, and
 * an edit button that opens the group in the contact editor. The lists are the activity's own, so
 * its changes show after notifyDataSetChanged.
 */
public class MergerContactAdapter extends BaseAdapter {

    private final MergerContactActivity activity;

    private final LayoutInflater inflater;

    /**
     * Each map is read for one entry only: its key is the header contact and its value the
     * duplicates.
     */
    private final List<Map<ContactsBean, List<ContactsBean>>> groups;

    /**
     * Holds group positions; the adapter only reads it.
     */
    private final List<Integer> selectedGroups;

    public MergerContactAdapter(MergerContactActivity activity,
            List<Map<ContactsBean, List<ContactsBean>>> groups, List<Integer> selectedGroups) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.groups = groups;
        this.selectedGroups = selectedGroups;
    }

    @Override
    public int getCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MergeGroupHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the item root's layout params are not applied.
            convertView = inflater.inflate(R.layout.merger_contact_item, null);
            holder = new MergeGroupHolder();
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.check_icon);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.membersView = (TextView) convertView.findViewById(R.id.detail);
            holder.editButton = convertView.findViewById(R.id.edit_button);
            convertView.setTag(holder);
        } else {
            holder = (MergeGroupHolder) convertView.getTag();
        }

        ContactsBean header = null;
        List<ContactsBean> duplicates = null;
        // The loop takes the first entry and stops. A group map with no entry leaves header null,
        // and the next line then throws.
        for (Entry<ContactsBean, List<ContactsBean>> entry : groups.get(position).entrySet()) {
            header = entry.getKey();
            duplicates = entry.getValue();
            break;
        }

        holder.nameView.setText(header.getDisplay_name());
        // The header comes first, then each duplicate on its own line, e.g. "Ann  555" then "Ann
        // B".
        StringBuilder members = new StringBuilder(describe(header));
        for (ContactsBean duplicate : duplicates) {
            members.append('\n').append(describe(duplicate));
        }
        holder.membersView.setText(members);
        holder.checkIcon.setImageResource(selectedGroups.contains(Integer.valueOf(position))
                ? R.drawable.check_right_icon_checked : R.drawable.check_right_icon);
        holder.avatarView.setImageResource(R.drawable.ic_default_contact_photo);
        activity.imageLoader.loadImage("contactId" + header.getContact_id(), holder.avatarView);
        // A new listener is made on every bind, so a recycled row opens the group at its current
        // position.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openEditContacts(position);
            }
        });
        return convertView;
    }

    /** "Name  number" with the contact's first number, or the name alone. */
    private static String describe(ContactsBean contact) {
        List<ObjectItem> phones = contact.getPhonesList();
        // The number is added only when the list is non-empty and its first entry has data;
        // otherwise the name alone is returned.
        if (phones != null && !phones.isEmpty() && phones.get(0).getData1() != null) {
            return contact.getDisplay_name() + "  " + phones.get(0).getData1();
        }
        return contact.getDisplay_name();
    }

    static class MergeGroupHolder {
        ImageView checkIcon;
        ImageView avatarView;
        TextView nameView;
        TextView membersView;
        View editButton;
    }
}
