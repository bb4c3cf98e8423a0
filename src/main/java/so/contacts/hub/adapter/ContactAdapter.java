/*
 * Backs an indexed contact list whose rows show a name, an optional section header, an optional
 * number or email line, a checkbox, a relationship icon and an avatar. The constructor takes its
 * section map, index bar, image cache and, in the selection screen, the checked-position list
 * straight from the hosting activity, so those objects are shared with it. updateContacts installs
 * a new list together with its index letters and start positions, then refreshes. loadContacts
 * starts a registered-contacts refresh, and its handler later redraws the list. getView resets
 * each recycled row and passes it to bindItem, which calls bindSectionTitle and bindRelationIcon.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.circle.RegisterContactsManager;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.ui.circle.ContactsSelectActivity;
import so.contacts.hub.ui.contacts.GroupDetailActivity;
import so.contacts.hub.ui.person.ConnectFriendsActivity;
import so.contacts.hub.widget.IndexBarContacts;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
    private List<ContactsBean> contacts;

    Map<String, List<ObjectItem>> groupedItems = null;
    private Context context;

    private LayoutInflater inflater;

    private boolean selectMode;
    /**
     * Maps a list position to the section letter that starts there; positions with no entry get no
     * header. It is the same map object as the hosting activity's field.
     */
    private Map<Integer, String> sectionTitles;
    /**
     * Positions checked in the selection screen; it stays null for other hosts, which hides the
     * checkbox and the number line.
     */
    private List<Integer> checkedPositions;
    private IndexBarContacts indexBar;

    public HashMap<String, Integer> sectionPositions;

    private ArraySectionIndexer sectionIndexer;

    private ImageCache imageLoader;

    private int displayMode;

    /**
     * Cleared for modes 4 and 5, so even in selection mode no checkbox or number line is drawn.
     */
    boolean selectable = true;

    /**
     * Created together with the adapter, so it is bound to the thread that constructs the adapter;
     * loadContacts hands it to the registered-contacts refresh.
     */
    private Handler handler = new ContactListHandler(this);

    /**
     * Row whose header shows the total contact count; it is recomputed on every updateContacts.
     */
    private int selfPosition;

    public ContactAdapter(Context context, List<ContactsBean> contacts) {
        this.contacts = contacts;
        this.context = context;
        inflater = LayoutInflater.from(context);
        selectMode = false;
        // Only the selection screen switches on selectMode and hands over its checked positions
        // and display mode; the other two hosts supply just the index map, index bar and image
        // loader.
        if (this.context instanceof ContactsSelectActivity) {
            sectionTitles = ((ContactsSelectActivity) this.context).sectionIndex;
            checkedPositions = ((ContactsSelectActivity) this.context).selectedPositions;
            indexBar = ((ContactsSelectActivity) this.context).indexBar;
            imageLoader = ((ContactsSelectActivity) this.context).imageCache;
            selectMode = true;
            displayMode = ((ContactsSelectActivity) this.context).mode;
            switch (displayMode) {
                case 4:
                case 5:
                    selectable = false;
                    break;
            }
        }
        else if (this.context instanceof ConnectFriendsActivity) {
            sectionTitles = ((ConnectFriendsActivity) this.context).sectionKeyMap;
            indexBar = ((ConnectFriendsActivity) this.context).indexBar;
            imageLoader = ((ConnectFriendsActivity) this.context).imageLoadController;
        }
        else if (this.context instanceof GroupDetailActivity) {
            sectionTitles = ((GroupDetailActivity) this.context).indexMap;
            indexBar = ((GroupDetailActivity) this.context).indexBar;
            imageLoader = ((GroupDetailActivity) this.context).sharer;
        }
    }

    /**
     * The handler calls refresh() when it receives message what 12, so the list redraws without
     * any new data being passed in here.
     */
    public void loadContacts() {
        RegisterContactsManager registerContactsManager = new RegisterContactsManager(context);
        registerContactsManager.refreshRegisteredContacts(handler);
    }

    /**
     * 更新Contacts的数据和索引
     * 
     * @param cts 联系人数据
     * @param bIdxList 索引列表
     */
    public synchronized void updateContacts(List<ContactsBean> cts, int[] bIdxList, String[] idxTv) {
        indexBar.setIndexes(idxTv, sectionTitles);

        // 更新索引
        sectionIndexer = new ArraySectionIndexer(idxTv, bIdxList);

        // Copies into a fresh list so later changes to the caller's list don't reach getCount or
        // getItem; the beans themselves are shared, not copied.
        contacts = new ArrayList<ContactsBean>();
        contacts.addAll(cts);

        refresh();

        // Computed after the data swap, so the count header follows the current section map.
        selfPosition = ContactsAdapter2.findFirstSectionPosition(sectionTitles, context);
    }

    synchronized void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        return contacts.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Before the first updateContacts there is no indexer, so every section maps to position 0
        // and getSections is empty.
        return sectionIndexer == null ? 0 : sectionIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexer == null ? 0 : sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return sectionIndexer == null ? new Object[0] : sectionIndexer.getSections();
    }

    /**
     * 绑定组头视图控件
     */
    private void bindSectionTitle(int pos, ContactViewHolder3 holder, ContactsBean contact) {
        String nowLetter = sectionTitles.get(pos);
        // No header for a position without a letter, for the cla_header marker, or for the user's
        // own row. The divider is still hidden when the next row opens a section, since that row
        // draws its own header, and it is hidden for the own row in every case.
        if (nowLetter == null || nowLetter.equals(context.getString(R.string.cla_header)) || isSelfContact(contact)) {
            if (sectionTitles.get(pos + 1) != null) {
                holder.divider.setVisibility(View.GONE);
            }
            else {
                if (isSelfContact(contact)) {
                    holder.divider.setVisibility(View.GONE);
                }
            }
            return;
        }
        // The first entry of Config.SECTION_CONTACTS is shown as the section_contacts text instead
        // of the raw key.
        if (nowLetter.equals(Config.SECTION_CONTACTS[0])) {
            holder.sectionTitle.setText(R.string.section_contacts);
        }
        else {
            holder.sectionTitle.setText(sectionTitles.get(pos));
        }
        holder.sectionHeader.setVisibility(View.VISIBLE);

        // With titles {0:"A", 3:"B"}, row 0 shows header A and keeps its divider because row 1 has
        // no entry, while row 2 hides its divider because row 3 starts B.
        if (sectionTitles.get(pos + 1) != null) {
            holder.divider.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定人的信息
     */
    @SuppressWarnings("deprecation")
    private void bindItem(int pos, ContactViewHolder3 holder) {
        ContactsBean contact;
        // A position outside the list or a null bean returns early, so the row keeps only the
        // resets made in getView.
        try {
            contact = contacts.get(pos);
            if (contact == null) {
                return;
            }
        }

        catch (Exception e) {
            e.printStackTrace();
            return;
        }

        holder.nameText.setText(contact.getDisplay_name());

        // 头部
        bindSectionTitle(pos, holder, contact);

        // 绑定好友标志
        bindRelationIcon(holder, contact);

        // The checkbox and secondary line appear only in a selection screen whose mode allows
        // selecting.
        if (checkedPositions != null && selectable) {
            // Mode 2 shows the number and the email. An empty email or the email_unknown
            // placeholder prints as blank, which leaves the number followed by a trailing space.
            if (selectMode && displayMode == 2) {
                String email = contact.address;
                if (TextUtils.isEmpty(email)) {
                    email = "";
                }
                if (context.getResources().getString(R.string.email_unknown).equals(email)) {
                    email = "";
                }
                holder.numberText.setVisibility(View.VISIBLE);
                holder.numberText.setText(String.format("%s %s", contact.mobile_number, email));
            }
            else if (selectMode && displayMode == 1) {
                holder.numberText.setVisibility(View.GONE);
            }
            else {
                holder.numberText.setVisibility(View.VISIBLE);
                // Mode 8 shows the email, and every other mode shows the mobile number.
                if (displayMode == 8) {
                    holder.numberText.setText(contact.email);
                }
                else {
                    holder.numberText.setText(contact.mobile_number);
                }

            }
            holder.checkBox.setVisibility(View.VISIBLE);
            // contains compares by Integer value, so the boxed pos matches entries that hold the
            // same number.
            holder.checkBox.setChecked(checkedPositions.contains(new Integer(pos)));
        }
        else {
            holder.checkBox.setVisibility(View.GONE);
            holder.numberText.setVisibility(View.GONE);
        }

        // The placeholder is set before loading so a recycled row drops the previous contact's
        // photo. Row 0 with raw contact id 0 and the me_pinyin name gets the couple placeholder.
        if (pos == 0 && contact.getRaw_contact_id() == 0
                && context.getString(R.string.me_pinyin).equals(contact.getDisplay_name())) {
            holder.avatar.setImageResource(R.drawable.user_default_couple);
        }
        else {
            holder.avatar.setImageResource(R.drawable.user_default);
        }
        if (imageLoader != null) {
            // Contacts with a raw id load by bean; those with raw id 0 load by their profile image
            // URL.
            if (0 != contact.getRaw_contact_id()) {
                imageLoader.loadImage(contact, holder.avatar);
            }
            else {
                imageLoader.loadImage(contact.getProfile_image_url(), holder.avatar);
            }
        }

    }

    /**
     * 绑定关系图标
     */
    private void bindRelationIcon(ContactViewHolder3 holder, ContactsBean contact) {
        // Records whether any phone produced an icon; if none did, the icon ends hidden, including
        // when the phone loop is skipped.
        boolean hide = false;
        if (selectMode && displayMode == 2) {
            // 在邮件录入时不显示手机端的关系图标
            holder.tagIcon.setVisibility(View.GONE);
        }
        else {
            // The relationship map is keyed by the phoneCrc32 value of each number.
            Map<String, List<RelationshipBean>> map = DataManager.getInstance(context)
                    .getMobileRelationshipMap();
            // Runs only outside selection or in mode 1, and only for contacts that have phones.
            if ((!selectMode || displayMode == 1)
                    && contact.getPhonesList() != null && contact.getPhonesList().size() > 0) {
                for (ObjectItem objectItem : contact.getPhonesList()) {
                    String phoneCrc32 = ContactsUtils.phoneCrc32(objectItem.getData1());
                    // The user's own contact, once bound, gets the personal icon. continue skips
                    // the relationship check, so every phone of this contact takes this path.
                    if (contact.isSelf(context) && Config.getUser().isBind()) {
                        holder.tagIcon.setImageDrawable(context.getResources().getDrawable(
                                R.drawable.personal_relationship_icon));
                        holder.tagIcon.setVisibility(View.VISIBLE);
                        hide = true;
                        continue;
                    }
                    // The first phone with a non-empty relationship list sets the relate icon and
                    // ends the loop; earlier phones may already have set GONE, which this
                    // overrides.
                    if (!TextUtils.isEmpty(phoneCrc32) && (map != null)
                            && (!map.isEmpty()) && map.containsKey(phoneCrc32)
                            && map.get(phoneCrc32).size() > 0 && Config.getUser().isBind()) {
                        holder.tagIcon.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.li_contact_relate));
                        holder.tagIcon.setVisibility(View.VISIBLE);
                        hide = true;
                        break;// 不在显示其它号码的关系
                    }
                    holder.tagIcon.setVisibility(View.GONE);
                }
            }
        }
        if (!hide) {
            holder.tagIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Verify the home owner whether loginuser
     */
    private boolean isSelfContact(ContactsBean contact) {
        // Ownership is decided by the sort key alone, matched against the ly_me string.
        if (context.getString(R.string.ly_me).equals(contact.getSortKey())) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        // conView可能用来为空，或者是不为空用来回收的
        // 如果是第一次创建，那应该为空
        // 直接生成新的
        ContactViewHolder3 holder;
        // A holder is created for new views and also for recycled views that carry no holder tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contact_list, viewGroup, false);
            holder = new ContactViewHolder3(this, convertView);
            if (convertView != null) {
                convertView.setTag(holder);
            }
        }
        else {
            holder = (ContactViewHolder3) convertView.getTag();
            if (holder == null) {
                holder = new ContactViewHolder3(this, convertView);
                convertView.setTag(holder);
            }
        }

        // Resets recycled state first. bindSectionTitle only shows a header or hides a divider, so
        // without this step a reused row would keep the previous row's header.
        holder.sectionHeader.setVisibility(View.GONE);
        holder.divider.setVisibility(View.VISIBLE);

        // Only selfPosition's header carries the total, formatted from getCount().
        if (selfPosition == pos) {
            holder.sectionCountText.setText(context.getString(R.string.text_count_total,
                    String.valueOf(getCount())));
        }
        else {
            holder.sectionCountText.setText(null);
        }

        // 绑定个人信息
        bindItem(pos, holder);

        return convertView;
    }

}
