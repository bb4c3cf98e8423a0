/*
 * Caches the child views of one item_contact_list row so ContactAdapter can bind without repeated
 * lookups; it is stored as the row's tag and refilled for each position.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import so.contacts.hub.R;

class ContactViewHolder3 {
    final ContactAdapter adapter;
    CheckBox checkBox;
    ImageView avatar;
    TextView nameText;
    TextView numberText;
    TextView sectionTitle;
    TextView sectionCountText;
    /**
     * getView hides this for every row, and bindSectionTitle shows it again only where a section
     * starts.
     */
    LinearLayout sectionHeader;
    ImageView tagIcon;
    private ImageView badgeIcon;
    View divider;

    ContactViewHolder3(ContactAdapter adapter, View v) {
        this.adapter = adapter;
        checkBox = (CheckBox) v.findViewById(R.id.contact_check_iv);
        // The checkbox does not take clicks itself; its state comes only from setChecked in the
        // adapter's bindItem.
        checkBox.setClickable(false);
        avatar = (ImageView) v.findViewById(R.id.contact_photo);
        nameText = (TextView) v.findViewById(R.id.primary_text);
        numberText = (TextView) v.findViewById(R.id.secondary_text);
        sectionTitle = (TextView) v.findViewById(R.id.section_header_title);
        sectionHeader = (LinearLayout) v.findViewById(R.id.section_header_layout);
        sectionCountText = (TextView) v.findViewById(R.id.section_header_count);
        divider = v.findViewById(R.id.divider);
        tagIcon = (ImageView) v.findViewById(R.id.sns_img);
        badgeIcon = (ImageView) v.findViewById(R.id.badge_iv);
    }

}
