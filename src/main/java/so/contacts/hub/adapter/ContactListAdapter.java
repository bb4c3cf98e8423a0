/*
 * Binds group members to rows, each of which may carry a section header. The header letter comes
 * from the activity's sectionIndex map, keyed by row, and the fast-scroll positions come from
 * sectionMap. The activity fills sectionMap and calls initIndex to build the SectionIndexHelper;
 * setSectionData replaces the rows. Until initIndex runs, the SectionIndexer methods return 0 and
 * an empty section array.
 */
package so.contacts.hub.adapter;

import android.content.ContentUris;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.ui.group.GroupDetailActivity;

/**
 * The members of a group on GroupDetailActivity, in sections by letter. The activity's sectionIndex
 * (row to letter) says which rows start a section and get its header; sectionMap (letter to first
 * row), set by the activity before initIndex, drives the fast-scroll index. Avatars load through
 * the activity's image loader: a contact's photo for a phone contact, else its profile image.
 */
public class ContactListAdapter extends BaseAdapter implements SectionIndexer {

    private final GroupDetailActivity activity;

    private final LayoutInflater inflater;

    /**
     * The constructor's list is used as given; setSectionData replaces it with a copy.
     */
    private List<ContactsBean> contacts;

    /** Letter of a section to the row where it starts. */
    public HashMap<String, Integer> sectionMap;

    /**
     * Null until initIndex runs.
     */
    private SectionIndexHelper indexer;

    public ContactListAdapter(GroupDetailActivity activity, List<ContactsBean> contacts) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.contacts = contacts;
    }

    /**
     * Builds the fast-scroll index from sectionMap: its letters in the order of their rows.
     */
    public void initIndex() {
        // A null sectionMap throws here.
        String[] letters = sectionMap.keySet().toArray(new String[sectionMap.size()]);
        Arrays.sort(letters, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Letters sort by their first row, so {B=5, A=0, C=9} gives A, B, C with positions
                // 0, 5 and 9; rows are non-negative, so the subtraction cannot overflow.
                return sectionMap.get(a) - sectionMap.get(b);
            }
        });
        int[] positions = new int[letters.length];
        for (int i = 0; i < letters.length; i++) {
            positions[i] = sectionMap.get(letters[i]);
        }
        // letters[i] starts at positions[i]; both arrays share the same order.
        indexer = new SectionIndexHelper(letters, positions);
    }

    /**
     * Shows a copy of the list and gives the index bar the section names and the activity's row
     * letters; counts holds the rows of each section, which this adapter reads from sectionIndex.
     */
    public void setSectionData(List<ContactsBean> list, int[] counts, String[] sections) {
        activity.indexBar.setIndexes(sections, activity.sectionIndex);
        // Because of the copy, later changes to the caller's list do not show until setSectionData
        // is called again.
        contacts = new ArrayList<ContactsBean>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the data changes.
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        return indexer == null ? 0 : indexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return indexer == null ? 0 : indexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return indexer == null ? new Object[0] : indexer.getSections();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the item root's layout params
            // apply.
            convertView = inflater.inflate(R.layout.item_contact_list, parent, false);
            holder = new MemberHolder();
            holder.sectionHeader = convertView.findViewById(R.id.section_header_layout);
            holder.sectionTitle = (TextView) convertView.findViewById(R.id.section_header_title);
            holder.sectionCount = (TextView) convertView.findViewById(R.id.section_header_count);
            holder.checkBox = convertView.findViewById(R.id.contact_check_iv);
            holder.avatar = (ImageView) convertView.findViewById(R.id.contact_photo);
            holder.nameText = (TextView) convertView.findViewById(R.id.primary_text);
            holder.numberText = (TextView) convertView.findViewById(R.id.secondary_text);
            holder.tagIcon = convertView.findViewById(R.id.sns_img);
            holder.badge = convertView.findViewById(R.id.badge_iv);
            holder.divider = convertView.findViewById(R.id.divider);
            // These three views are hidden only at inflation and nothing here shows them, so
            // recycled rows keep them hidden.
            holder.checkBox.setVisibility(View.GONE);
            holder.tagIcon.setVisibility(View.GONE);
            holder.badge.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (MemberHolder) convertView.getTag();
        }

        ContactsBean contact = contacts.get(position);
        // A letter is present only for the first row of a section.
        String letter = activity.sectionIndex.get(position);
        if (letter != null) {
            holder.sectionHeader.setVisibility(View.VISIBLE);
            holder.sectionTitle.setText(letter);
        } else {
            holder.sectionHeader.setVisibility(View.GONE);
        }
        // The first row's header also tells how many members the group has.
        holder.sectionCount.setText(position == 0
                ? activity.getString(R.string.text_count_total, String.valueOf(getCount())) : null);
        // No divider above the next section's header.
        holder.divider.setVisibility(activity.sectionIndex.get(position + 1) != null ? View.GONE
                : View.VISIBLE);

        holder.nameText.setText(contact.getDisplay_name());
        // Only a null number hides the line; an empty string still shows an empty line.
        if (contact.mobile_number != null) {
            holder.numberText.setVisibility(View.VISIBLE);
            holder.numberText.setText(contact.mobile_number);
        } else {
            holder.numberText.setVisibility(View.GONE);
        }

        // The placeholder goes first so a recycled row never shows another member's avatar while
        // the new one loads.
        holder.avatar.setImageResource(R.drawable.user_default);
        // A contact id of 0 means there is no phone contact, so the profile image URL is tried;
        // with neither, the placeholder stays.
        if (contact.getContact_id() != 0) {
            // Builds the contact's photo URI, e.g. the contacts URI, then "/42", then "/photo" for
            // contact 42.
            activity.helper.displayImage(ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI, contact.getContact_id()).toString()
                    + "/" + ContactsContract.Contacts.Photo.CONTENT_DIRECTORY, holder.avatar);
        } else if (contact.getProfile_image_url() != null) {
            activity.helper.displayImage(contact.getProfile_image_url(), holder.avatar);
        }
        return convertView;
    }

    static class MemberHolder {
        View sectionHeader;
        TextView sectionTitle;
        TextView sectionCount;
        View checkBox;
        ImageView avatar;
        TextView nameText;
        TextView numberText;
        View tagIcon;
        View badge;
        View divider;
    }
}
