/*
 * Caches the child views of one contacts list row. ContactsAdapter2.getView stores it as the row
 * view's tag, so a recycled row can be rebound without repeating the findViewById lookups.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import so.contacts.hub.R;

class ContactViewHolder4 {
    final ContactsAdapter2 owner;
    CheckBox checkBox;
    ImageView avatar;
    TextView nameView;
    ImageView statusIcon;
    ImageView weChatIcon;
    TextView tagView;
    TextView matchHint;
    TextView numberView;
    LinearLayout sectionLayout;
    TextView sectionLabel;
    TextView countLabel;
    View divider;

    /**
     * convertView must be inflated from a layout that has these ids. A missing id leaves its field
     * null, and the adapter's bind methods use these fields without null checks.
     */
    ContactViewHolder4(ContactsAdapter2 adapter, View convertView) {
        this.owner = adapter;
        checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);
        avatar = (ImageView)convertView.findViewById(R.id.photo);

        nameView = (TextView)convertView.findViewById(R.id.name);
        numberView = (TextView)convertView.findViewById(R.id.cn);
        tagView = (TextView)convertView.findViewById(R.id.tag);
        matchHint = (TextView)convertView.findViewById(R.id.match_hint);
        sectionLabel = (TextView)convertView.findViewById(R.id.section);
        sectionLayout = (LinearLayout)convertView.findViewById(R.id.section_layout);
        countLabel = (TextView)convertView.findViewById(R.id.contacts_count);
        divider = convertView.findViewById(R.id.divider);
        statusIcon = (ImageView)convertView.findViewById(R.id.status_photo);
        weChatIcon = (ImageView) convertView.findViewById(R.id.wechat_photo);
    }
}
