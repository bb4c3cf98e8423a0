/*
 * Binds a sectioned contacts list, with groups and contacts mixed in one flat item list, to list
 * rows. applyData replaces the items, rebuilds the section indexer from parallel section and count
 * arrays, and finds where the contact total is shown; setItems also rereads the WeChat flags and
 * notifies the list. getView reuses a ContactViewHolder4 per row and sends each row to bindGroup
 * or bindContact by item type. Both bind methods read the position-to-title map owned by the
 * hosting ContactsListActivity.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.google.gson.Gson;

import com.obvezo.core.image.task.ImageCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.GroupBean;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.businessbean.ShowContactsBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.ui.contacts.ContactsListActivity;
import so.contacts.hub.widget.ContactDockingStationDialog;
import so.contacts.hub.widget.IndexBarContacts;

/**
 * 联系人列表页 Adapter
 */
public class ContactsAdapter2 extends BaseAdapter implements SectionIndexer{

    /**
     * Holds GroupBean and ContactsBean entries. It stays null until the first applyData, and until
     * then getCount reports 0.
     */
    private List<Object> items;

    /** Remember our context so we can use it when constructing views. */
    Context context;
    SharedPreferences preferences;

    /**
     * When true, countVisibleItems subtracts one more row when the user is logged in and another
     * when showing 'me' is enabled.
     */
    private boolean showHeaders;
    /** 显示联系人总数的位置 */
    private int summaryPosition;
    /** Items总数 */
    private int summaryCount;
    /**
     * The activity's scroll helper, used to load avatars and passed to the docking dialog. Avatar
     * loading is skipped when it is null.
     */
    private ImageCache imageLoader;

    private LayoutInflater inflater;

    private IndexBarContacts indexBar;
    /** 索引值和字符的对应关系 */
    private Map<Integer, String> sectionTitles;

    /**
     * Null until applyData runs. Until then the SectionIndexer methods return 0 or an empty array.
     */
    private ArraySectionIndexer sectionIndexer;

    public HashMap<String, Integer> sectionIndex;

    /**
     * Keyed by ContactsUtils.phoneCrc32 of a phone number. A non-empty list under a key makes that
     * number show the online status icon.
     */
    private Map<String, List<RelationshipBean>> mobileRelationshipMap = null;

    /**
     * Keyed by the output of ContactsUtils.formatPhoneNumber. A present key makes the row show the
     * WeChat icon.
     */
    Map<String, List<ObjectItem>> weChatMap = null;
    boolean weChatAble =false;
    boolean showWeChatInList = false;

    /**
     * context must be a ContactsListActivity: the constructor casts it to read the shared section
     * map, index bar and image loader, so any other Context throws ClassCastException.
     */
    public ContactsAdapter2(Context context, boolean showHeaders) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.showHeaders = showHeaders;

        sectionTitles = ((ContactsListActivity) this.context).sectionIndexMap;
        indexBar = ((ContactsListActivity)this.context).indexBar;
        imageLoader = ((ContactsListActivity)this.context).listScrollHelper;
        
        mobileRelationshipMap = DataManager.getInstance(this.context).getMobileRelationshipMap();
        weChatMap = DataManager.getInstance(context).getWeChatMap();
        preferences = context.getSharedPreferences("c_setting", Context.MODE_PRIVATE);
        weChatAble = preferences.getBoolean("is_wechat_able", true);
        //初始化设置是否需要显示微信图标
        showWeChatInList = preferences.getBoolean("is_need_show_weixin_in_contacts_list", false);
    }

    /**
     * 名字最前面可能会插入几项，转换成绝对position时要计算从哪一项开始
     */
    public static int findFirstSectionPosition(Map<Integer, String> map, Context context){
        // Walks the section start positions in ascending order and returns the first one whose
        // title is neither the app-name header nor one of the first two contacts-group titles.
        // Example: {0: app name, 2: group title, 5: "A"} returns 5. If every title is skipped, the
        // smallest key is returned; a null or empty map gives 0.
        if (map == null || map.isEmpty()) {
            return 0;
        } else {
            Set<Integer> set = map.keySet();
            List<Integer> rawList = new ArrayList<Integer>(set.size());
            rawList.addAll(set);
            Collections.sort(rawList);
            for (Integer i : rawList) {
                String value = map.get(i);
                if (value != null && !value.equals(context.getString(R.string.app_name_contact))
                        && !value.equals(Config.SECTION_CONTACTS_GROUP[0])
                        && !value.equals(Config.SECTION_CONTACTS_GROUP[1])) {
                    return i;
                }
            }
            return rawList.get(0);
        }
    }

    /**
     * bind联系人数据
     */
    private void bindContact(int position, ContactViewHolder4 holder, ContactsBean bean) {
        // bindSuccess records whether some branch showed the status icon. If none did, the final
        // check hides it, so a recycled row keeps no stale icon.
        boolean bindSuccess = false;
        if (bean != null) {
            holder.nameView.setText(bean.getDisplay_name());
            bindSectionTitle(position, holder, bean);
            bindFriendUpdate(holder, bean);

            if(!Config.getUser().isLogin()){
                holder.statusIcon.setVisibility(View.GONE);
            }
            
            if (bean.getPhonesList() != null && bean.getPhonesList().size() > 0) {
                for (ObjectItem dc : bean.getPhonesList()) {
                    String number = dc.getData1();
                    if (TextUtils.isEmpty(number)) {
                    	continue;
                    }
                    // The relationship map is keyed by this checksum, so a number can match only
                    // in this hashed form.
                    String refNumber = ContactsUtils.phoneCrc32(number);
                    // For the user's own contact with a bound account, each number shows the local
                    // status icon and the loop moves on without checking relationships.
                    if (bean.isSelf(context) && Config.getUser().isBind()) {
                        holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_local_status));
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        bindSuccess = true;
                        continue;
                    }
                    // The first number with a non-empty relationship list shows the online icon
                    // and ends the loop. A number without a match hides the icon, which a later
                    // number can show again.
                    if (!TextUtils.isEmpty(refNumber) && mobileRelationshipMap != null && !mobileRelationshipMap.isEmpty()
                            && mobileRelationshipMap.containsKey(refNumber)
                            && mobileRelationshipMap.get(refNumber).size() > 0 && Config.getUser().isBind()) {
                        holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_online_status));
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        bindSuccess = true;
                        break;
                    }else{
                    	holder.statusIcon.setVisibility(View.GONE);
                    }
                }
            }
            
            boolean hasWeChat = false;
            
            //2、通讯录设置中 微信设置打开的时候，显示微信图标，否则不显示微标
            //3、如果是自己不显示微标
            //4、如果没有电话号码不显示
            //5、使用外网同一手机号的电话去匹配
            if(null != bean.getPhonesList() && bean.getPhonesList().size() > 0 && showWeChatInList && !bean.isSelf(context)){
	            for (ObjectItem dc : bean.getPhonesList()) {
	    			String number = dc.getData1();
	    			if (!TextUtils.isEmpty(number) && weChatAble) {
	    				String num = ContactsUtils.formatPhoneNumber(number);
	    				if(null != weChatMap && weChatMap.containsKey(num)){
	    					hasWeChat = true;
	    					break;
	    				}
	    			}
				}
            }
            if(hasWeChat) holder.weChatIcon.setVisibility(View.VISIBLE);
            else holder.weChatIcon.setVisibility(View.GONE);
            
            holder.checkBox.setVisibility(View.GONE);
            holder.numberView.setVisibility(View.GONE);

            // The 'me' row gets the default 'me' avatar and the local status icon. Every other row
            // starts from the generic photo, which a loaded image may then replace.
            if (position == 0 
                    && bean.getRaw_contact_id() == 0
                    && context.getString(R.string.menu_me).equals(bean.getDisplay_name())) {
                holder.avatar.setImageResource(R.drawable.ic_me_default);
                holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_local_status));
                holder.statusIcon.setVisibility(View.VISIBLE);
                bindSuccess = true;
            } else {
                holder.avatar.setImageResource(R.drawable.ic_default_contact_photo);
            }

            if (null != imageLoader) {
                // Contacts with a non-zero raw id load their avatar from the bean; those with raw
                // id 0 load it from the profile image URL.
                if ( bean.getRaw_contact_id() != 0 ) {
                    imageLoader.loadImage(bean, holder.avatar);
                } else {
                    imageLoader.loadImage(bean.getProfile_image_url(), holder.avatar);
                }
            }

            // A new listener is made on every bind, so it holds this row's position and bean and
            // not those of the row that last used the view.
            holder.avatar.setOnClickListener(new ContactItemClickListener(this, position, bean));
        }
        if (!bindSuccess) {
            holder.statusIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A group row at a section start shows the fixed contacts-group header instead of the title in
     * the map. Its divider is hidden when position + 1 also starts a section.
     */
    private void bindGroup(int position, ContactViewHolder4 holder, GroupBean bean) {
        if (bean != null) {
            if (sectionTitles.get(position) != null) {
                holder.sectionLabel.setText(R.string.my_contacts_group);
                holder.sectionLayout.setVisibility(View.VISIBLE);
                holder.avatar.setClickable(false);
            }
            if (sectionTitles.get(position + 1) != null) {
                holder.divider.setVisibility(View.GONE);
            }
            holder.avatar.setImageResource(R.drawable.ic_default_group_avatar);
            holder.nameView.setText(bean.getGroup_name());
            holder.numberView.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            holder.weChatIcon.setVisibility(View.GONE);
            holder.matchHint.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.GONE);
            holder.avatar.setClickable(false);
        }
    }

    /**
     * On friend-update rows with contact matching set to 1, the tag bubble shows the shared
     * friend_update_number: counts below 10 use the one-digit background, larger counts the wide
     * one, counts above 99 read N+, and 0 hides the bubble. Example: 120 gives the wide bubble
     * reading N+. With matching off, the match hint shows instead.
     */
    private void bindFriendUpdate(ContactViewHolder4 holder, ContactsBean bean){
        if (bean.isFriendUpdate(context)) {
            if (Config.getUser().isEnableContactMatch() == 1) {
                holder.matchHint.setVisibility(View.GONE);
                int count = Config.getUser().friend_update_number;
                if(count >= 0){
                    holder.tagView.setVisibility(View.VISIBLE);
                    if(count < 10){
                        holder.tagView.setBackgroundResource(R.drawable.ic_contact_bubble_one);
                    }else{
                        holder.tagView.setBackgroundResource(R.drawable.ic_contact_bubble_more);
                    }
                    if(count != 0){
                        if(count > 99){
                            holder.tagView.setText("N+");
                        }else{
                            holder.tagView.setText(String.valueOf(count));
                        }
                    }else{
                        holder.tagView.setVisibility(View.GONE);
                    }
                }
            }else{
                holder.matchHint.setVisibility(View.VISIBLE);
                holder.tagView.setVisibility(View.GONE);
            }
        }else{
            holder.statusIcon.setVisibility(View.GONE);
            holder.matchHint.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.GONE);
        }
    }

    /**
     * Counts all items, minus the activity's headerCount, and, when headers are shown, minus one
     * when logged in and one when 'me' is enabled. Example: 50 items with 2 header rows, logged in
     * and 'me' on, gives 46.
     */
    private int countVisibleItems() {
        int count = getCount();
        if(context instanceof ContactsListActivity) count -= (((ContactsListActivity)context).headerCount);
        if (showHeaders) {
            if(Config.getUser().isLogin()){
                count--;
            }
            
            if(isShowMeEnabled()) count--;
        }
        return count;
    }
    
    /**
     * A header shows only where the map has a title for this position that is not the app-name
     * header, and only on a row without the special sort key. The first SECTION_CONTACTS title is
     * shown as the market-entrance string.
     */
    private void bindSectionTitle(int position, ContactViewHolder4 holder, ContactsBean bean){
        String tab = sectionTitles.get(position);
        if (tab != null && !tab.equals(context.getString(R.string.app_name_contact)) && !isSpecialSortKey(bean)) {
            if(tab.equals(Config.SECTION_CONTACTS[0])){
                holder.sectionLabel.setText(R.string.contacts_market_entrance);
            }else{
                holder.sectionLabel.setText(sectionTitles.get(Integer.valueOf(position)));
            }
            holder.sectionLayout.setVisibility(View.VISIBLE);
            if (sectionTitles.get(position + 1) != null) {
                holder.divider.setVisibility(View.GONE);
            }
        } else {
            // Without a header, the divider is still hidden before a section start and on every
            // special-sort-key row.
            if (sectionTitles.get(position + 1) != null) {
                holder.divider.setVisibility(View.GONE);
            }else {
                if(isSpecialSortKey(bean)) holder.divider.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * A contact is special when its sort key equals the localized more_th string. Such rows get no
     * header and no divider.
     */
    private boolean isSpecialSortKey(ContactsBean bean){
        String tab = context.getString(R.string.more_th);
        if (tab.equals(bean.getSortKey())) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Only bound users can get true: the showsetting JSON is parsed into ShowContactsBean and its
     * showMe flag is read. An empty setting gives false.
     */
    private boolean isShowMeEnabled() {
        boolean showMe = false;
        if (Config.getUser().isBind()) {
            String showsetting = Config.getUser().showsetting;
            ShowContactsBean scb = null;
            if (!TextUtils.isEmpty(showsetting)) {
                Gson g = new Gson();
                 scb = g.fromJson(showsetting, ShowContactsBean.class);
            }
            if (scb != null && scb.showMe) showMe = true;
        }
        return showMe;
    }

    /**
     * 在联系人列表页刷新页面刷新设置是否显示微信
     */
	synchronized void refreshWeChatSettings() {
        // Rereads both flags so changed preferences take effect, then notifies the list so the
        // visible rows are bound again.
        weChatAble = preferences.getBoolean("is_wechat_able", true);
        showWeChatInList = preferences.getBoolean("is_need_show_weixin_in_contacts_list", false);
        notifyDataSetChanged();
	}

    /**
     * The indexer and items are replaced before summaryPosition and summaryCount are worked out,
     * because countVisibleItems reads getCount. The sections and counts arrays must be non-null
     * and of equal length, or the indexer throws. This method does not notify the list; setItems
     * does that through refreshWeChatSettings.
     */
    public void applyData(List<?> mainContents, int[] counts, String[] sections) {
        indexBar.setIndexes(sections, sectionTitles);

        sectionIndexer = new ArraySectionIndexer(sections, counts);
        if (null == items) {
            items = new ArrayList<Object>();
        } else {
            items.clear();
        }
        items.addAll(mainContents);

        summaryPosition = findFirstSectionPosition(sectionTitles, context);
        summaryCount = countVisibleItems();
    }

    /**
     * 弹出联系人停靠框
     */
    void showDockingStationDialog(ContactsBean bean) {

        ContactDockingStationDialog dialog = new ContactDockingStationDialog(context, bean, imageLoader);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void setItems(List<?> mainContents, int[] counts, String[] sections) {
        applyData(mainContents, counts, sections);
        refreshWeChatSettings();
    }

    @Override
    public int getCount() {
        return (null != items ? items.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        if (sectionIndexer == null) {
            return 0;
        }
        return sectionIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (sectionIndexer == null) {
            return 0;
        }

        return sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return sectionIndexer == null ? new Object[0] : sectionIndexer.getSections();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder4 holder;

        // A newly inflated view gets a new holder stored as its tag. A recycled view without a
        // holder tag gets one made on the spot.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contacts_list_item2, parent, false);
            holder = new ContactViewHolder4(this, convertView);

            if (null != convertView) {
                convertView.setTag(holder);
            }
        } else {
            holder = (ContactViewHolder4)convertView.getTag();

            if (holder == null) {
                holder = new ContactViewHolder4(this, convertView);
                convertView.setTag(holder);
            }
        }

        // Header and divider are reset on every bind because a recycled row may still show the
        // previous row's state. The bind methods then only show or hide views from this starting
        // point.
        holder.sectionLayout.setVisibility(View.GONE);
        holder.divider.setVisibility(View.VISIBLE);

        // Only the row at summaryPosition, the start of the first name section, shows the total
        // contacts count. Every other row clears the label.
        if (summaryPosition == position) {
            holder.countLabel.setText(context.getString(R.string.contacts_count, String.valueOf(summaryCount)));
        } else {
            holder.countLabel.setText(null);
        }

        Object bean = null;
        if (position < getCount()) {
            bean = items.get(position);
        }
        if (bean != null && bean instanceof GroupBean) {
            bindGroup(position, holder, (GroupBean)bean);
        } else if (bean != null && bean instanceof ContactsBean) {
            bindContact(position, holder, (ContactsBean)bean);
        }

        return convertView;
    }
}
