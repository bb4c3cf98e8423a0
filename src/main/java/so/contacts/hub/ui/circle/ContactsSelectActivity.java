/*
 * Lets the user pick contacts for one of several jobs, chosen from the launching intent's action
 * and MIME type: invite to a circle, add to a group, group SMS, create a group, edit a contact,
 * pick one contact, or multi-pick contacts, phones or emails. onCreate sets the mode and then runs
 * initViews, updateTitle, initAdapters, startLoad and startBackgroundLoad in that order. The lists
 * rendered by the adapter are displayedContacts, which is filled in place. Selection is held as
 * positions into that list in selectedPositions; in multi-select modes it is also mirrored in
 * selectedContacts, which feeds a gallery of picked avatars and ends with a placeholder. The
 * confirm button sends the work to a mode-specific routine, which reads the picked rows back
 * through the adapter and then posts a request, writes to a group, sends SMS or returns a result
 * intent.
 */
package so.contacts.hub.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.obvezo.core.image.task.ImageCache;
import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.adapter.ContactAdapter;
import so.contacts.hub.adapter.ContactSearchAdapter;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.CircleInfo.CircleMember;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.GroupBean;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.GroupManager;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.helper.KeyboardUtils;
import so.contacts.hub.search.AsyncSearchTask;
import so.contacts.hub.search.ClearSearchTask;
import so.contacts.hub.search.MatchSearchTask;
import so.contacts.hub.search.PinyinSearch;
import so.contacts.hub.search.SearchParams;
import so.contacts.hub.search.SearchTaskListener;
import so.contacts.hub.http.bean.InviteJoinCircleRequestData;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.ui.contacts.EditContactsActivity;
import so.contacts.hub.widget.IndexBarContacts;

/**
 * Implements its own click, focus and item-click listeners, so one onClick and one onItemClick
 * tell views apart by their id. Touch, index-bar and item-selected listeners are separate objects
 * built with this activity.
 */
public class ContactsSelectActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener
{
    /**
     * 标题栏
     */
    private LinearLayout titleBar;

    /**
     * 
     * search bar view
     */
    RelativeLayout searchBar;

    /**
     * clear search keywords
     */
    ImageView clearSearch;

    /**
     * Closes the search bar through hideSearchBar, which also restores the contact list and index
     * bar.
     */
    private ImageView cancelSearch;

    /**
     * 
     * title
     */
    private TextView titleText;

    /**
     * 
     * 联系人列表
     */
    ListView contactList;

    /**
     * 
     * 联系人列表适配器
     */
    ContactAdapter contactAdapter;

    /**
     * 
     * 已选列表末尾的占位项
     */
    private ContactsDBImpl contactsDb;

    /**
     * 
     * 已在圈子中的成员
     */
    List<CircleMember> circleMembers;

    /**
     * 
     * search input box
     */
    EditText searchInput;

    /**
     * 
     * 返回按钮
     */
    private RelativeLayout backLayout;

    /**
     * 
     * 已选择联系人头像
     */
    Gallery galleryView;

    /**
     * 
     * 已选择联系人图片适配器
     */
    private ContactsSelectAdapter galleryAdapter;

    /**
     * 
     * index bar
     */
    public IndexBarContacts indexBar;

    /**
     * 全选/取消全选
     */
    private TextView selectAllText;

    /**
     * search icon
     */
    private ImageView searchIcon;

    /**
     * Only acts in MODE_EDIT, where it opens EditContactsActivity with ACTION_INSERT; the other
     * modes hide it.
     */
    private ImageView actionIcon;

    /**
     * Avatar cache built in onCreate from ImageConfigs with the arguments 0.05F and 180.
     */
    public ImageCache imageCache;

    /*
     * 搜索相关
     */
    private SearchTaskListener contactsLoadListener;

    /**
     * Receives results from the ClearSearchTask started in loadContacts, while
     * contactsLoadListener receives results from the MatchSearchTask in searchContacts.
     */
    private SearchTaskListener searchLoadListener;

    // 用于搜索匹配的联系人类
    AsyncSearchTask searchTask;

    // 用于加载全部联系人
    private AsyncSearchTask loadTask;

    /**
     * Replaces contactList and the index bar on screen whenever the trimmed keyword is non-empty.
     */
    public ListView searchList;

    /**
     * Confirm button; its width also sets the gallery's left margin in adjustGalleryMargin.
     */
    private Button confirmButton;

    /**
     * Read from the "group_bean" extra in the group modes; updateTitle, inviteMembers and the
     * group loaders read its name or id.
     */
    private GroupBean groupBean;

    /**
     * Made visible for the invite, group and multi-pick modes in initViews.
     */
    private RelativeLayout listContainer;

    /**
     * Shown by buildSectionIndex when there are no rows and hidden again when the search keyword
     * is cleared.
     */
    TextView emptyView;

    /**
     * One of the MODE_ constants, set once in onCreate. It stays 0, which is MODE_INVITE, when no
     * branch there matches.
     */
    public int mode;

    /**
     * 是否从创建群组进入
     */
    private boolean fromGroupToCreate;

    /**
     * 
     * 最多选择人数
     */
    private int maxSelection = 40;

    /**
     * 
     * 索引位置到分区名的映射
     */
    public Map<Integer, String> sectionIndex = new HashMap<Integer, String>();

    /**
     * Rows behind the main list adapter. It is cleared and refilled in place, never replaced, so
     * the adapter's reference stays valid.
     */
    List<ContactsBean> displayedContacts = new LinkedList<ContactsBean>();

    /**
     * In gallery modes the last element is always the contactsDb placeholder, and picks are
     * inserted at size() - 1 so they stay in front of it.
     */
    public List<ContactsBean> selectedContacts = new ArrayList<ContactsBean>();

    /**
     * 
     * 已选索引
     */
    public List<Integer> selectedPositions = new LinkedList<Integer>();

    /**
     * 全选/取消全选 标记，默认为false
     */
    private boolean allSelected = false;

    /**
     * 
     * 搜索匹配器
     */
    public PinyinSearch contactsLoader;

    private ContactsApp app;

    /**
     * Local id of the circle from the "circleInfo" extra, and sent in the invite request; it stays
     * 0 when that extra is absent.
     */
    private long roomId = 0;

    /**
     * 每个联系人item的宽度
     */
    int itemWidth;

    /**
     * 每个联系人item之间的间距
     */
    int itemSpacing;

    String[] sections = Config.SECTION_ADD_CONTACTS;

    /**
     * Circle name from the invite intent; inviteMembers turns an empty string into null and
     * replaces it with the group name when coming from group creation.
     */
    String circleName = null;

    /**
     * Cleared on every item click and set to true only after a gallery tap.
     */
    boolean itemClicked = false;

    /*
     * 模式
     */

    // 邀请
    private static final int MODE_INVITE = 0;

    // 添加联系人到群组
    private static final int MODE_GROUP_TO_ADD = 1;

    // 群发短信
    private static final int MODE_GROUP_TO_SEND = 2;

    // 创建群组
    private static final int MODE_GROUP_TO_CREATE = 3;

    // 编辑联系人
    private static final int MODE_EDIT = 4;

    // 选择单个联系人
    private static final int MODE_PICK_CONTACT_FROM_RECENTS = 5;

    // 多选联系人
    private static final int MODE_BLACK_LIST = 6;

    // 多选电话号码
    private static final int MODE_PICK_TEL_FROM_REJECT = 7;

    // 多选邮箱
    private static final int MODE_PICK_EMAIL_FROM_REJECT = 8;

    /**
     * Not read or written by any method here.
     */
    ArrayList<ContactsBean> contactsCache = new ArrayList<ContactsBean>();

    /**
     * Latest keyword with spaces removed, set by filterByKeyword and passed as the query of a
     * MatchSearchTask.
     */
    public String searchKeyword = "";

    // 搜索任务忙时标记为待搜索
    boolean searchPending = false;

    /**
     * While false, searchContacts starts no match task and calls loadContacts.
     */
    boolean useSearchTask = false;

    /**
     * Phone number and type from an ACTION_INSERT_OR_EDIT intent, handed on to
     * EditContactsActivity by openEditContact.
     */
    String phoneNumber = "";

    int phoneType = CommonDataKinds.Phone.TYPE_MOBILE;

    /**
     * 需要从列表中排除的已有联系人
     */
    List<ContactsBean> contactsFromIntent = null;

    /**
     * Built with this activity.
     */
    Handler handler = new ContactsSelectHandler(this);

    /**
     * 邀请所选联系人加入圈子
     */
    private void inviteMembers()
    {

        // Rows without a mobile number are skipped, so fewer numbers than selected rows can be
        // sent.
        List<String> mobiles = new ArrayList<String>();

        // Each position is looked up through the adapter, so positions must still match the rows
        // it currently shows.
        for (Integer index : selectedPositions)
        {
            ContactsBean contact = (ContactsBean) contactAdapter.getItem(index);
            String mobile_number = contact.mobile_number;
            if (!TextUtils.isEmpty(mobile_number))
            {
                mobiles.add(mobile_number);
            }
        }

        if (TextUtils.isEmpty(circleName))
        {
            circleName = null;
        }

        // When coming from group creation the group name wins over any circle name passed in.
        if (fromGroupToCreate)
        {
            circleName = groupBean.getGroup_name();
        }

        // The request carries the circle room id, an empty string, the number list and the name.
        // InviteJoinCallBack receives the async result.
        InviteJoinCircleRequestData reqData = new InviteJoinCircleRequestData(roomId, "", mobiles, circleName);
        Config.asynPost(ContactsSelectActivity.this, null, reqData.getData(), new InviteJoinCallBack(ContactsSelectActivity.this,
                reqData));
    }

    /**
     * Maps a contact to its row in displayedContacts. Because one contact can be expanded into
     * several rows, indexOf (which goes by ContactsBean.equals) is only a starting point.
     */
    private int indexOfContact(ContactsBean c)
    {
        int i = displayedContacts.indexOf(c);

        // Rows in these modes were split per phone number, so the scan starts at the indexOf hit
        // and walks forward to the first row with the same raw contact id and the same number. If
        // indexOf lands on row 5 for a contact shown at rows 5 and 6, asking for its second number
        // gives 6.
        if (mode == MODE_INVITE || mode == MODE_PICK_TEL_FROM_REJECT || mode == MODE_GROUP_TO_CREATE)
        {
            // more strict checking for phone numbers
            for (int j = i; j < displayedContacts.size(); j++)
            {
                ContactsBean contact = displayedContacts.get(j);

                if (contact.getRaw_contact_id() != c.getRaw_contact_id())
                {
                    continue;
                }

                if (c.mobile_number != null && c.mobile_number.equals(contact.mobile_number))
                {
                    return j;
                }
            }
        }
        else if (mode == MODE_PICK_EMAIL_FROM_REJECT)
        {
            // more strict checking for emails
            for (int j = i; j < displayedContacts.size(); j++)
            {
                ContactsBean contact = displayedContacts.get(j);

                if (contact.getRaw_contact_id() != c.getRaw_contact_id())
                {
                    continue;
                }

                if (c.email != null && c.email.equals(contact.email))
                {
                    return j;
                }
            }
        }

        // When no stricter match is found, the plain indexOf result is returned.
        return i;
    }

    /**
     * 按邮箱展开联系人并设为显示列表
     */
    private List<ContactsBean> setDisplayedContacts(List<ContactsBean> contacts, boolean isSearchList)
    {
        // Each contact becomes one row per email address, and a contact with no email gives no
        // rows.
        contacts = expandEmails(contacts, isSearchList);

        displayedContacts.clear();

        if (contacts != null && contacts.size() > 0)
        {
            displayedContacts.addAll(contacts);
        }

        return displayedContacts;
    }

    /**
     * Same as setDisplayedContacts but with one row per phone number. With isWithCirCle set,
     * numbers are formatted and only mobile numbers survive; isSearchList is not read.
     */
    final List<ContactsBean> setDisplayedContactsWithPhones(List<ContactsBean> contacts, boolean isSearchList, boolean isWithCirCle)
    {
        contacts = expandPhones(contacts, isWithCirCle);

        displayedContacts.clear();

        if (contacts != null && contacts.size() > 0)
        {
            displayedContacts.addAll(contacts);
        }

        return displayedContacts;
    }

    /**
     * 切换联系人的选中状态
     * 
     * @param index
     * @param fromGallery
     *        index 是否为已选头像列表中的位置
     */
    private void toggleSelection(int index, boolean fromGallery)
    {
        // A gallery index must first be mapped to the matching row of the full list, because
        // selectedPositions holds list positions.
        int realIndex = index;

        if (fromGallery)
        {
            realIndex = indexOfContact(selectedContacts.get(index));
        }

        // A selected row is deselected. A gallery tap can only ever deselect, since the gallery
        // only shows rows that are already picked.
        if (selectedPositions.contains(new Integer(realIndex)))
        {
            selectedPositions.remove(new Integer(realIndex));

            if (galleryAdapter != null)
            {
                // A gallery tap removes by gallery position, while a list tap removes the row
                // object from selectedContacts.
                if (fromGallery)
                {
                    selectedContacts.remove(index); // remove contact at
                                                    // position
                }
                else
                {
                    // remove by contact key
                    selectedContacts.remove(displayedContacts.get(realIndex));
                }
            }
        }
        else
        {
            // The cap only limits new picks made from the list, and only in invite and create
            // modes.
            if (!fromGallery && (mode == MODE_INVITE || mode == MODE_GROUP_TO_CREATE)
                    && selectedPositions.size() >= maxSelection)
            {
                Toast.makeText(ContactsSelectActivity.this, R.string.max_recipients, Toast.LENGTH_LONG).show();
                return;
            }

            if (!fromGallery)
            {
                selectedPositions.add(new Integer(realIndex));

                if (galleryAdapter != null)
                {
                    // Inserted before the trailing placeholder, which keeps the placeholder last.
                    selectedContacts.add(selectedContacts.size() - 1, displayedContacts.get(realIndex));
                }
            }
        }

        // Select-all state follows the count. Choosing every row by hand flips the label to the
        // cancel text, just as the select-all button does.
        if (selectedPositions.size() == displayedContacts.size())
        {
            allSelected = true;
            selectAllText.setText("取消全选");
        }
        else
        {
            allSelected = false;
            selectAllText.setText("全选");
        }

        // If the gallery is wider than the screen, it scrolls so the newest items show. With
        // itemWidth 60, itemSpacing 10, screen 480 and 8 entries: realPosition is 9, 70 × 9 + 10 =
        // 640 > 480, so selection = 9 - 470 / 70 = 9 - 6 = 3.
        if (galleryAdapter != null)
        {
            int realPosition = selectedContacts.size() + 1;

            if ((itemWidth + itemSpacing) * realPosition + itemSpacing > com.obvezo.core.MDroidCore.screenWidth)
            {
                int selection = realPosition - (com.obvezo.core.MDroidCore.screenWidth - itemSpacing) / (itemWidth + itemSpacing);
                galleryView.setSelection(selection);
            }
            else
            {
                galleryView.setSelection(0);
            }

            galleryAdapter.notifyDataSetChanged();
        }

        // The list adapter is refreshed in every case so row check marks follow selectedPositions.
        contactAdapter.notifyDataSetChanged();

    }

    /**
     * 
     * 根据屏幕宽度和确定按钮宽度调整已选联系人头像列表的左边距
     */
    private void adjustGalleryMargin(Gallery gallery)
    {
        // Width left for the gallery is the screen width minus the confirm button width.
        int galleryMinWidth = com.obvezo.core.MDroidCore.screenWidth;
        int width = this.confirmButton.getWidth();

        // Before the first layout pass a view reports width 0, so the button's dimension resource
        // is used instead.
        if (width <= 0)
        {
            width = this.getResources().getDimensionPixelSize(R.dimen.quick_add_width);
        }

        galleryMinWidth -= width;

        itemWidth = this.getResources().getDimensionPixelSize(R.dimen.contacts_select_gallery_item_width);
        itemSpacing = this.getResources().getDimensionPixelSize(R.dimen.contacts_select_gallery_item_space);
        int spacing;

        // The result becomes a negative left margin. With 380 px left, itemWidth 60 and
        // itemSpacing 10 the margin is -(380 - 60 - 20) = -300; if 380 were 50 or less, half of it
        // minus half an item minus one spacing is used instead.
        if (galleryMinWidth <= itemWidth)
        {
            spacing = galleryMinWidth / 2 - (itemWidth / 2) - itemSpacing;
        }
        else
        {
            spacing = galleryMinWidth - itemWidth - (itemSpacing * 2);
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
        lp.setMargins(-spacing, lp.topMargin, lp.rightMargin, lp.bottomMargin);
    }

    /**
     * 
     * handle select all event
     * 
     * @param all
     */
    private void selectAll(boolean all)
    {

        // Both selection lists are rebuilt from scratch, and in gallery modes the placeholder is
        // put back first.
        selectedPositions.clear();

        if (galleryAdapter != null)
        {
            selectedContacts.clear();
            selectedContacts.add(contactsDb); // holder
        }

        if (all)
        {
            int i = 0;

            // Positions come from the adapter count, so they cover whatever rows the adapter shows
            // at this moment.
            for (; i < contactAdapter.getCount(); i++)
            {
                selectedPositions.add(i);

                if (galleryAdapter != null)
                {
                    selectedContacts.add(selectedContacts.size() - 1, (ContactsBean) contactAdapter.getItem(i));
                }
            }
        }

        // The flag and the label always end up matching the argument, whatever their value was
        // before.
        if (all)
        {
            allSelected = true;
            selectAllText.setText("取消全选");
        }
        else
        {
            allSelected = false;
            selectAllText.setText("全选");
        }

        contactAdapter.notifyDataSetChanged();

        if (galleryAdapter != null)
        {

            galleryAdapter.notifyDataSetChanged();
        }

    }

    /**
     * True for every number when not in circle mode; in circle mode only numbers that
     * ContactsUtils accepts as mobile pass.
     */
    private boolean matchesPhoneFilter(boolean isWithCirCle, String mobilePhoneNumber)
    {
        return !isWithCirCle || ContactsUtils.isMobileNumber(mobilePhoneNumber);
    }

    private List<ContactsBean> expandPhones(List<ContactsBean> contacts, boolean isWithCirCle)
    {
        // Returns a new list. Null or empty input gives an empty list, never null.
        List<ContactsBean> expanded = new ArrayList<ContactsBean>();

        if (contacts == null || contacts.isEmpty())
        {
            return expanded;
        }

        // Each phone gives its own clone, so a contact with two numbers yields two rows that
        // differ only in mobile_number, and a contact with no phones yields none.
        for (ContactsBean contact : contacts)
        {
            List<ObjectItem> phones = contact.getPhonesList();

            for (ObjectItem phone : phones)
            {
                String mobilePhoneNumber = phone.getData1();
                boolean passed = true;

                // Only in circle mode is the number formatted before it is tested and stored;
                // otherwise the raw data1 value is kept.
                if (isWithCirCle)
                {
                    mobilePhoneNumber = ContactsUtils.formatPhoneNumber(mobilePhoneNumber);
                    passed = matchesPhoneFilter(isWithCirCle, mobilePhoneNumber);
                }

                if (passed)
                {
                    ContactsBean cloned = contact.clone();
                    cloned.mobile_number = mobilePhoneNumber;
                    expanded.add(cloned);
                }
            }
        }

        return expanded;
    }

    private void openEditContact(ContactsBean selectedContact)
    {
        // The raw contact id goes as a String extra, together with the phone and type that came
        // with the launching intent.
        Intent intent = new Intent(this, EditContactsActivity.class);
        intent.putExtra("raw_contact_id", String.valueOf(selectedContact.getRaw_contact_id()));
        intent.setType("vnd.android.cursor.item/person");
        intent.putExtra("phone", phoneNumber);
        intent.putExtra("phone_type", phoneType);
        // The "data" list from the launching intent, when there is one, is passed on unchanged.
        ArrayList<Parcelable> cascadingData = null;
        if (getIntent() != null)
        {
            cascadingData = getIntent().getParcelableArrayListExtra("data");
        }
        if (cascadingData != null)
        {
            intent.putParcelableArrayListExtra("data", cascadingData);
        }
        // This picker finishes right after starting the editor, so going back from the editor
        // doesn't return here.
        startActivity(intent);
        finish();
    }

    private List<ContactsBean> expandEmails(List<ContactsBean> contacts, boolean isFromContact)
    {
        // Empty or null input gives an empty list. Each email of a contact gives one clone whose
        // email field holds that address.
        List<ContactsBean> expanded = new ArrayList<ContactsBean>();

        if (contacts == null || contacts.isEmpty())
        {
            return expanded;
        }

        for (ContactsBean contact : contacts)
        {
            List<String> emails = contact.getEmailList();

            for (String email : emails)
            {
                ContactsBean cloned = contact.clone();
                cloned.email = email;
                expanded.add(cloned);
            }
        }
        return expanded;
    }

    private void updateTitle()
    {
        switch (mode)
        {
        // Invite mode shows a fixed string resource as the title.
        case MODE_INVITE:
            titleText.setText(R.string.title_add_circle_members);

            break;
        // Nothing changes when no group was passed. The group name is the format argument for
        // whichever string resource is chosen by the emptiness check.
        case MODE_GROUP_TO_ADD:
            if (groupBean != null)
            {
                String group_name = groupBean.getGroup_name();

                if (TextUtils.isEmpty(group_name))
                {
                    titleText.setText(String.format(getResources().getString(R.string.selcet_contacts), group_name));
                }
                else
                {
                    titleText.setText(String.format(getResources().getString(R.string.title_add_circle_members), group_name));
                }
            }

            break;
        case MODE_GROUP_TO_SEND:
            titleText.setText(R.string.select_one_contact);

            break;
        // Needs groupBean from the "group_bean" extra, because the name is read without a null
        // check.
        case MODE_GROUP_TO_CREATE:
            titleText.setText(groupBean.getGroup_name());

            break;
        default:

            break;
        }
    }

    /**
     * Must run after setContentView, since every field here comes from findViewById, and before
     * initAdapters, which attaches listeners to these views.
     */
    private void initViews()
    {
        emptyView = (TextView) findViewById(R.id.empty_data_view);

        selectAllText = (TextView) findViewById(R.id.title_right_textview);

        titleText = (TextView) findViewById(R.id.title_content_text);
        titleText.setText(R.string.title_add_circle_members);

        titleBar = (LinearLayout) findViewById(R.id.title_bar);

        confirmButton = (Button) findViewById(R.id.quick_add_button);

        actionIcon = (ImageView) findViewById(R.id.title_right_action);

        backLayout = (RelativeLayout) findViewById(R.id.btn_title_left);

        listContainer = (RelativeLayout) findViewById(R.id.contacts_list_container);
        searchBar = (RelativeLayout) findViewById(R.id.rl_search_bar);

        clearSearch = (ImageView) findViewById(R.id.iv_clear_search);
        cancelSearch = (ImageView) findViewById(R.id.iv_cancel_search);

        // listView
        contactList = (ListView) findViewById(R.id.contacts_contacts);
        // indexBar_contacts
        indexBar = (IndexBarContacts) findViewById(R.id.indexbar);
        // The index bar gets the shared sectionIndex map now, while it is still empty;
        // buildSectionIndex fills it later.
        indexBar.setIndexes(this.sections, this.sectionIndex);

        // 已选择联系人头像列表
        galleryView = (Gallery) findViewById(R.id.gallery_selected_contacts);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        searchInput = (EditText) findViewById(R.id.edt_search);

        // Multi-select modes show the list container. Select-all is shown only in the three
        // multi-pick modes, and the action icon stays visible only in edit mode.
        switch (mode)
        {
        case MODE_INVITE:
        case MODE_GROUP_TO_ADD:
        case MODE_GROUP_TO_CREATE:
            listContainer.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.GONE);
            actionIcon.setVisibility(View.GONE);

            break;
        case MODE_EDIT:

            selectAllText.setVisibility(View.GONE);

            break;
        case MODE_PICK_CONTACT_FROM_RECENTS:
            selectAllText.setVisibility(View.GONE);
            actionIcon.setVisibility(View.GONE);
            break;
        case MODE_BLACK_LIST:
        case MODE_PICK_TEL_FROM_REJECT:
        case MODE_PICK_EMAIL_FROM_REJECT:
            listContainer.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.VISIBLE);
            actionIcon.setVisibility(View.GONE);

            break;
        default:

            break;
        }
    }

    /**
     * Depends on initViews having run. It wires both lists, the search box, gallery and index bar
     * to their listeners, and in multi-select modes sets up the gallery of picks.
     */
    private void initAdapters()
    {
        initLoaders();

        searchList = (ListView) findViewById(R.id.contacts_search_result);
        // Search results start empty; the search adapter is filled elsewhere.
        searchAdapter = new ContactSearchAdapter(this, new ArrayList<ContactsBean>());
        searchList.setAdapter(searchAdapter);

        if (contactsLoader == null)
        {
            contactsLoader = PinyinSearch.getInstance(this);
            contactsLoader.setExpandPhones(true);
        }

        // The main adapter gets displayedContacts itself, so later refills of that list show up
        // after a notify.
        contactAdapter = new ContactAdapter(this, displayedContacts);
        contactList.setAdapter(contactAdapter);

        backLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        actionIcon.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        clearSearch.setOnClickListener(this);
        cancelSearch.setOnClickListener(this);
        contactList.setOnItemClickListener(this);
        searchList.setOnItemClickListener(this);
        searchIcon.setOnClickListener(this);

        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnFocusChangeListener(this);
        galleryView.setOnItemClickListener(this);
        galleryView.setOnItemSelectedListener(itemSelectedListener);

        // Only these six modes show the gallery. selectedContacts starts with the placeholder
        // alone, which is what toggleSelection and selectAll expect.
        switch (mode)
        {
        case MODE_INVITE:
        case MODE_GROUP_TO_ADD:
        case MODE_GROUP_TO_CREATE:
        case MODE_BLACK_LIST:
        case MODE_PICK_TEL_FROM_REJECT:
        case MODE_PICK_EMAIL_FROM_REJECT:
            contactsDb = new ContactsDBImpl();
            selectedContacts.add(contactsDb);
            galleryAdapter = new ContactsSelectAdapter(this, this, selectedContacts);
            galleryView.setAdapter(galleryAdapter);
            galleryView.setSelected(true);

            // Runs before layout in most cases, so the button's width usually comes from the
            // dimension fallback.
            adjustGalleryMargin(galleryView);

            break;
        default:

            break;
        }

        contactList.setOnTouchListener(touchListener);
        searchList.setOnTouchListener(touchListener);
        indexBar.setOnIndexChangeListener(new ContactsIndexChangeListener(this));
        indexBar.setOnTouchListener(new IndexBarTouchListener(this));
    }

    /**
     * 
     * init loaders for search task
     */
    private void initLoaders()
    {
        // The two fields are named the other way round from how they are used:
        // contactsLoadListener gets match results, searchLoadListener gets full-load results.
        contactsLoadListener = new ContactsFilterCallback(this);

        searchLoadListener = new ContactsLoadCallback(this);

    }

    /**
     * load all contacts
     */
    private void startLoad()
    {
        loadContacts();
    }

    private void loadContacts()
    {
        // At most one load task runs at a time; a request made while one is running is dropped.
        if (!useSearchTask && (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING))
        {
            // Loads through contactsLoader with no query and reports to searchLoadListener.
            loadTask = new ClearSearchTask();
            loadTask.setEnabled(false);
            loadTask.searcher = contactsLoader;
            loadTask.setListener(searchLoadListener);
            loadTask.execute();
        }
    }

    private void startBackgroundLoad()
    {
        // Starts a plain thread right after the load task, so the two run side by side.
        new Thread(new ContactsLoadRunnable(this)).start();
    }

    /**
     * Data source: DataManager's cache first, then a direct read through ContactsDBImpl when that
     * is null or empty.
     */
    final void loadAllContacts()
    {
        List<ContactsBean> contacts = DataManager.getInstance(this.getApplicationContext()).getContactsAll();

        // check out null value
        if (contacts == null || contacts.isEmpty())
        {
            contacts = new ContactsDBImpl().readContacts(getBaseContext());
        }

        displayedContacts.clear();

        // 判断是否有通说录的联系人列表
        // 如果有，那么将已存在的联系人过滤掉
        contactsFromIntent = (List<ContactsBean>) getIntent().getExtras().getSerializable("contacts_list");

        // Keying by raw contact id removes contacts the caller already has, and also folds rows
        // that share a raw id into one, with the last one winning.
        if (contactsFromIntent != null && contactsFromIntent.size() > 0)
        {
            Map<Integer, ContactsBean> tmp = new HashMap<Integer, ContactsBean>(contacts.size());

            for (ContactsBean contact : contacts)
            {
                tmp.put(contact.getRaw_contact_id(), contact);
            }

            for (ContactsBean contact : contactsFromIntent)
            {
                tmp.remove(contact.getRaw_contact_id());
            }

            displayedContacts.addAll(tmp.values());
        }
        else
        {
            displayedContacts.addAll(contacts);
        }

        // HashMap values come back in no set order, so sorting restores the list order.
        Collections.sort(displayedContacts);
    }

    /**
     * 
     * to select a group
     */
    final void loadGroupContacts()
    {
        // If the group has no contacts, displayedContacts is left as it was.
        List<ContactsBean> contacts = GroupManager.getInstance().getGroupContacts(this, groupBean.getGroup_id());

        if (contacts == null || contacts.size() == 0)
        {
            return;
        }

        // Group contacts are split per phone number without the mobile-only filter.
        setDisplayedContactsWithPhones(contacts, true, false);
    }

    /**
     * 
     * to select circle members
     */
    final void loadCircleContacts()
    {
        CircleInfo circleInfo = (CircleInfo) getIntent().getSerializableExtra("circleInfo");

        if (circleInfo != null)
        {
            circleMembers = circleInfo.circle_member_list;

            if (circleMembers != null)
            {
                // Slots already used by current members come off the invite limit.
                maxSelection -= circleMembers.size();
            }

            roomId = circleInfo.room_local_id;
        }

        List<ContactsBean> contacts;

        // When coming from group creation only that group's contacts are offered, and they are
        // also stored in contactsFromIntent.
        if (fromGroupToCreate)
        {
            contacts = GroupManager.getInstance().getGroupContacts(this.getBaseContext(), groupBean.getGroup_id());
            contactsFromIntent = new ArrayList<ContactsBean>();
            contactsFromIntent.addAll(contacts);
        }
        else
        {
            contacts = DataManager.getInstance(this.getApplicationContext()).getContactsAll();
        }

        if (contacts == null || contacts.isEmpty())
        {
            contacts = new ContactsDBImpl().readContacts(this);
        }

        if (contacts != null && contacts.size() > 0)
        {

            // Split per phone with the mobile-only filter and formatting, so each row holds one
            // mobile number.
            List<ContactsBean> expandedContacts = setDisplayedContactsWithPhones(contacts, false, true);

            if (circleMembers != null && circleMembers.size() > 0)
            {
                // Keyed by formatted number, so rows for the same number fold into one and each
                // member's first mobile removes that number's row.
                Map<String, ContactsBean> tmp = new HashMap<String, ContactsBean>(expandedContacts.size());

                for (ContactsBean contact : expandedContacts)
                {
                    String phone = contact.mobile_number;
                    String num = ContactsUtils.formatPhoneNumber(phone);
                    tmp.put(num, contact);
                }

                for (CircleMember member : circleMembers)
                {
                    String phone = member.mobiles.get(0);
                    String num = ContactsUtils.formatPhoneNumber(phone);
                    tmp.remove(num);
                }

                displayedContacts.clear();
                displayedContacts.addAll(tmp.values());
                // HashMap order is arbitrary, so the list is sorted again.
                Collections.sort(displayedContacts);
            }
        }
        else
        {
            displayedContacts.clear();
        }

    }

    final void buildSectionIndex()
    {
        // Sorts, then moves rows whose sort key is a single letter A–Z ahead of all others, each
        // group keeping its sorted order.
        Collections.sort(displayedContacts);
        List<ContactsBean> nonChineseList = new ArrayList<ContactsBean>();
        List<ContactsBean> chineseList = new ArrayList<ContactsBean>();
        int i = 0;

        for (; i < displayedContacts.size(); i++)
        {
            ContactsBean currBean = displayedContacts.get(i);

            if (!currBean.getSortKey().matches("[A-Z]"))
            {
                nonChineseList.add(currBean);
            }
            else
            {
                chineseList.add(currBean);
            }
        }

        displayedContacts.clear();
        displayedContacts.addAll(chineseList);
        displayedContacts.addAll(nonChineseList);

        // Section key → first position is inverted into sectionIndex (position → key), the form
        // the index bar reads; the original map goes to the adapter.
        Map<String, Integer> realSectionIndex = ContactsUtils.buildSortIndexMap(displayedContacts);
        Iterator<Map.Entry<String, Integer>> mapItor = realSectionIndex.entrySet().iterator();

        while (mapItor.hasNext())
        {
            Map.Entry<String, Integer> entry = mapItor.next();

            sectionIndex.put(entry.getValue(), entry.getKey());
        }


        if (contactAdapter == null)
        {
            contactAdapter = new ContactAdapter(this, displayedContacts);
            contactList.setAdapter(contactAdapter);
        }

        contactAdapter.sectionPositions = (HashMap<String, Integer>) realSectionIndex;

        // A new zero-filled array sized to the section list is handed to the adapter with the
        // rows.
        sectionCounts = new int[this.sections.length];

        contactAdapter.updateContacts(displayedContacts, sectionCounts, sections);

        // The search hint shows how many rows the adapter holds after the update.
        searchInput.setHint(getString(R.string.how_many_contacts, contactAdapter.getCount()));

        // if list is empty, set empty view
        if (displayedContacts.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 
     * to select many contacts
     */
    private void submitLookups()
    { // multi-lookup needs
      // contact_id and
      // lookup key
        ArrayList<String> lookups = new ArrayList<String>();
        ArrayList<String> ids = new ArrayList<String>();

        // Each selected row gives one lookup key and one id at the same index in the two lists.
        for (Integer i : selectedPositions)
        { // iter each selected
          // contact
            ContactsBean contact = (ContactsBean) contactAdapter.getItem(i);
            lookups.add(contact.lookup);
            ids.add(contact.get_id());
        }

        // With nothing picked the user gets a toast and the activity leaves through onBackPressed,
        // so no result is set.
        if (lookups.size() == 0)
        {
            Toast.makeText(this, R.string.select_contact_to_view_details, Toast.LENGTH_SHORT)
                    .show();

            this.onBackPressed();
        }
        else
        {
            try
            {
                returnLookups(lookups, ids);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                finish();
            }

        }
    }

    private void submitEmails()
    {
        // Keyed by address, so the same email picked twice gives one entry, whose display name is
        // the last one put.
        HashMap<String, String> emailToDisplayName = new HashMap<String, String>();

        for (Integer i : selectedPositions)
        { // iter each selected
          // contact
            ContactsBean contact = (ContactsBean) contactAdapter.getItem(i);
            emailToDisplayName.put(contact.email, contact.getDisplay_name());
        }

        // An empty map only shows a toast here; returnResultMap then cancels and finishes.
        if (emailToDisplayName.size() == 0)
        {
            Toast.makeText(this, R.string.select_contact_to_view_details, Toast.LENGTH_SHORT)
                    .show();

        }

        returnResultMap(emailToDisplayName);
    }

    private void submitPhones()
    {
        // Despite the variable name, keys are mobile numbers, so duplicate numbers fold into one
        // entry.
        HashMap<String, String> emailToDisplayName = new HashMap<String, String>();

        for (Integer i : selectedPositions)
        { // iter each selected
          // contact
            ContactsBean contact = (ContactsBean) contactAdapter.getItem(i);
            emailToDisplayName.put(contact.mobile_number, contact.getDisplay_name());
        }

        if (emailToDisplayName.size() == 0)
        {
            Toast.makeText(this, R.string.select_contact_to_view_details, Toast.LENGTH_SHORT)
                    .show();

        }

        returnResultMap(emailToDisplayName);
    }

    private void sendPhonesAndFinish()
    {
        // Walks the selected list positions; rows with an empty
        // mobile_number are skipped.
        List<String> recipients = new ArrayList<String>(selectedPositions.size());

        for (Integer i : selectedPositions)
        {
            ContactsBean contact = (ContactsBean) contactAdapter.getItem(i);
            final String phoneNumber = contact.mobile_number;

            if (!TextUtils.isEmpty(phoneNumber))
            {
                recipients.add(phoneNumber);
            }
        }

        // Recipients are in selection order: tap order for single taps, ascending for select-all.
        ContactsUtils.sendGroupSms(this, recipients);

        finish();
    }

    private void addToGroup()
    {
        if (groupBean != null)
        {
            // The list is reused for the result, so the gallery placeholder is dropped along with
            // the earlier picks.
            selectedContacts.clear();

            for (Integer key : selectedPositions)
            {
                ContactsBean selectedContact = (ContactsBean) contactAdapter.getItem(key);
                selectedContacts.add(selectedContact);
            }

            // The group id is passed as a String.
            GroupManager.getInstance().addContactsToGroup(this.getBaseContext(), String.valueOf(groupBean.getGroup_id()),
                    selectedContacts);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Copied into an ArrayList so it can be stored as a Serializable extra.
            ArrayList<ContactsBean> selected = new ArrayList<ContactsBean>();
            selected.addAll(selectedContacts);
            bundle.putSerializable("contactsAdded2Group", selected);

            intent.putExtras(bundle);
            // Result code 1 is passed rather than RESULT_OK; callers have to check for that value.
            setResult(1, intent);

            finish();
        }
    }

    /**
     * Undoes showSearchBar and also clears the query, which sends filterByKeyword an empty keyword
     * through the text watcher.
     */
    private void hideSearchBar()
    {
        KeyboardUtils.hideKeyboard(searchInput);

        titleBar.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.GONE);
        searchInput.getText().clear();
        searchInput.clearFocus();

        contactList.setVisibility(View.VISIBLE);
        searchList.setVisibility(View.GONE);
        indexBar.setVisibility(View.VISIBLE);
    }

    /**
     * The title bar and search bar take turns; the keyboard opens on the input.
     */
    private void showSearchBar()
    {
        titleBar.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);

        searchInput.requestFocus();
        KeyboardUtils.showKeyboard(searchInput);
    }

    private int[] sectionCounts;

    protected void searchContacts()
    {
        if (useSearchTask)
        {
            // While a match task is running, the request is only flagged and no second task is
            // started.
            if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                searchPending = true;
            }
            else
            {
                searchPending = false;
                SearchParams params = new SearchParams();
                params.query = searchKeyword;

                // Each search makes a new task, since an AsyncTask can be executed only once.
                searchTask = new MatchSearchTask();
                searchTask.setEnabled(false);

                searchTask.searcher = contactsLoader;
                searchTask.setListener(contactsLoadListener);
                searchTask.execute(params);
            }
        }
        else
        {
            // loadtask is spare
            searchPending = true;
            // just load all.
            loadContacts();
        }
    }

    /**
     * Reuses the launching intent, so its own extras go back to the caller along with the two
     * result lists.
     */
    public void returnLookups(ArrayList<String> lookups, ArrayList<String> ids)
    {
        Intent intent = getIntent();
        intent.putStringArrayListExtra("result", lookups);
        intent.putStringArrayListExtra("result_alternative", ids);
        finishWithResult(intent);
    }

    /**
     * An empty map cancels and finishes, so callers always get either a filled map or
     * RESULT_CANCELED.
     */
    public void returnResultMap(HashMap<String, String> result)
    {
        Intent intent = new Intent();

        if (result.isEmpty())
        {
            cancelResult();
        }
        else
        {
            intent.putExtra("result", result);
            finishWithResult(intent);
        }
    }

    public void finishWithResult(Intent intent)
    {
        // Sets the read-URI grant as the only flag, replacing any flags the intent already had.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void cancelResult()
    {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.search_icon:
            showSearchBar();
            break;

        case R.id.iv_cancel_search:
            hideSearchBar();
            break;

        // The first tap clears the text. A tap when the field is already empty closes the search
        // bar, but unlike hideSearchBar it leaves list visibility as it is.
        case R.id.iv_clear_search:

            if (searchInput != null)
            {
                if (!TextUtils.isEmpty(searchInput.getText().toString()))
                {
                    searchInput.getText().clear();
                }
                else
                {
                    KeyboardUtils.hideKeyboard(searchInput);

                    titleBar.setVisibility(View.VISIBLE);
                    searchBar.setVisibility(View.GONE);

                    searchInput.getText().clear();
                    searchInput.clearFocus();
                }
            }

            break;

        case R.id.title_right_action:

            switch (mode)
            { // edit
            case MODE_EDIT:
                Intent intent = new Intent(ContactsSelectActivity.this, EditContactsActivity.class);
                intent.setAction(Intent.ACTION_INSERT);
                intent.putExtras(getIntent());
                startActivity(intent);

                break;
            default:
                break;
            }

            break;

        // Toggles the flag first and then applies it, so one tap picks everything and the next
        // clears all.
        case R.id.title_right_textview:
            allSelected = !allSelected;
            selectAll(allSelected);

            break;

        case R.id.btn_title_left:
            finish();

            break;

        // Edit mode and single-pick mode have no branch here, so the button does nothing in them.
        case R.id.quick_add_button:

            switch (mode)
            {
            case MODE_GROUP_TO_ADD:
                addToGroup();
                break;

            case MODE_INVITE:
            case MODE_GROUP_TO_CREATE:
                inviteMembers();
                break;

            case MODE_GROUP_TO_SEND:
                sendPhonesAndFinish();
                break;

            case MODE_BLACK_LIST:
                submitLookups();
                break;
            case MODE_PICK_TEL_FROM_REJECT:
                submitPhones();
                break;
            case MODE_PICK_EMAIL_FROM_REJECT:
                submitEmails();
                break;
            }

            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // 无标题栏

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contacts_select_list);

        app = (ContactsApp) getApplicationContext();
        imageCache = ImageConfigs.createAvatarConfig((Context) this, 0.05F, 180);

        Intent intent = this.getIntent();
        String action = intent.getAction();

        // Each action string picks a mode; the group actions also read the group from the
        // "group_bean" extra.
        if ("invite_circle_member".equals(action))
        {
            circleName = intent.getStringExtra("circle_name");
            mode = MODE_INVITE;
        }
        else if ("from_group_to_add".equals(action))   // 添加到群组
        {
            mode = MODE_GROUP_TO_ADD;

            Bundle bundle = intent.getExtras();

            if (bundle != null)
            {
                groupBean = (GroupBean) bundle.getSerializable("group_bean");
            }
        }
        else if ("from_group_to_send_msg".equals(action))    // 群组内群发消息
        {
            mode = MODE_GROUP_TO_SEND;

            Bundle bundle = intent.getExtras();

            if (bundle != null)
            {
                groupBean = (GroupBean) bundle.getSerializable("group_bean");
            }
        }
        else if ("from_group_to_create".equals(action))    // 创建群组
        {
            fromGroupToCreate = intent.getBooleanExtra("is_from_group_to_create", false);

            mode = MODE_GROUP_TO_CREATE;

            Bundle bundle = intent.getExtras();

            if (bundle != null)
            {
                groupBean = (GroupBean) bundle.getSerializable("group_bean");
            }
        }
        else if (Intent.ACTION_INSERT_OR_EDIT.equals(action))
        {
            mode = MODE_EDIT;
            phoneNumber = getIntent().getStringExtra("phone");
            phoneType = getIntent().getIntExtra("phone_type", CommonDataKinds.Phone.TYPE_MOBILE);
        }
        else if (Intent.ACTION_GET_CONTENT.equals(action)
                && Contacts.CONTENT_ITEM_TYPE.equals(getIntent().getType()))
        { // 获得单个联系人

            mode = MODE_PICK_CONTACT_FROM_RECENTS;

        }
        else if ("com.android.contacts.action.MULTI_PICK".equals(action))
        { // 多个联系人
            // The resolved MIME type of the multi-pick intent picks contacts, phones or emails.
            String resolvedType = intent.resolveType(this);

            if (Contacts.CONTENT_TYPE.equals(resolvedType))
            {
                mode = MODE_BLACK_LIST;
            }
            else if (CommonDataKinds.Phone.CONTENT_TYPE.equals(resolvedType))
            {
                mode = MODE_PICK_TEL_FROM_REJECT;
            }
            else if (CommonDataKinds.Email.CONTENT_TYPE.equals(resolvedType))
            {
                mode = MODE_PICK_EMAIL_FROM_REJECT;
            }
            else
            {
                // Otherwise nested "cascading" intents are followed, and the type of the innermost
                // one decides. A chain of exactly two types means phone picking unless the last
                // type is the contacts directory type.
                List<String> cascadingTypes = resolveCascadingTypes(intent);

                if (!cascadingTypes.isEmpty())
                {
                    Iterator<String> typeIterator = cascadingTypes.iterator();

                    while (typeIterator.hasNext())
                    {
                        resolvedType = typeIterator.next();
                    }

                    if (Contacts.CONTENT_TYPE.equals(resolvedType))
                    {
                        mode = MODE_BLACK_LIST;
                    }
                    else if (cascadingTypes.size() == 2)
                    {
                        mode = MODE_PICK_TEL_FROM_REJECT;
                    }
                    else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(resolvedType))
                    {
                        mode = MODE_PICK_EMAIL_FROM_REJECT;
                    }
                }
            }
        }
        else
        {
            // finish() does not stop this method, so the setup calls below still run for an
            // unknown action.
            finish();
        }

        // Order matters: views first, then the title, adapters and listeners, and only then the
        // loads that fill the lists.
        initViews();
        updateTitle();
        initAdapters();
        startLoad();
        startBackgroundLoad();
    }

    /**
     * Walks the chain of "cascading" parcelable extras, collecting each nested intent's type from
     * the outermost outward and skipping null types. A null intent gives an immutable empty list.
     */
    List<String> resolveCascadingTypes(Intent intent)
    {
        List<String> resolvedTypes;
        Log.e("picker_debug", "resolveCascadingDate");

        if (intent != null)
        {
            resolvedTypes = new ArrayList<String>();

            do
            {
                intent = (Intent) intent.getParcelableExtra("cascading");

                if (intent != null)
                {
                    String resolvedType = intent.getType();

                    if (resolvedType != null)
                    {
                        resolvedTypes.add(resolvedType);
                    }
                }
            } while (intent != null);

            Log.e("picker_debug", "resolveCascadingDate:" + resolvedTypes);
        }
        else
        {
            resolvedTypes = Collections.emptyList();
        }

        return resolvedTypes;
    }

    public void filterByKeyword(String keyword)
    {
        searchKeyword = keyword;

        if (searchKeyword != null)
        { // 去除输入的空格
            // Every space is removed, so "a b" is searched as "ab".
            searchKeyword = searchKeyword.replaceAll(" ", "");
        }

        if (!TextUtils.isEmpty(searchKeyword))
        {
            // 交换列表
            if (searchList.getVisibility() != View.VISIBLE)
            {
                // Visibility is swapped only once, when results first need to show.
                searchList.setVisibility(View.VISIBLE);
                contactList.setVisibility(View.GONE);
                indexBar.setVisibility(View.GONE);
            }
            // 搜索所有联系人
            searchContacts();
        }
        else
        {
            // An empty keyword puts back the full list and index bar and hides the empty view,
            // without starting any search.
            emptyView.setVisibility(View.GONE);
            contactList.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);
            indexBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created during construction, before onCreate, and attached to both lists in initAdapters.
     */
    View.OnTouchListener touchListener = new ContactsSelectTouchListener(this);
    AdapterView.OnItemSelectedListener itemSelectedListener = new ContactsSelectItemSelectedListener(this);
    public ContactSearchAdapter searchAdapter;

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The row comes from whichever adapter sent the click: main list, search results or
        // gallery.
        Adapter adapter = adapterView.getAdapter();
        final ContactsBean selectedContact = (ContactsBean) adapter.getItem(position);

        // Rows whose raw contact id is 0 take no action.
        if (selectedContact.getRaw_contact_id() == 0)
        {
            return;
        }

        itemClicked = false;
        switch (adapterView.getId())
        {
        // Search rows have their own positions, so the contact is mapped back to its full-list row
        // before toggling, and the main list scrolls to it.
        case R.id.contacts_search_result:
            hideSearchBar();
            // 条目点击事件
            if (mode == MODE_EDIT)
            {
                openEditContact(selectedContact);
            }
            else if (mode == MODE_PICK_CONTACT_FROM_RECENTS)
            {
                // Returns only the contact id and finishes with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("contact_id", selectedContact.getContact_id());
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            else
            {
                int rightIndex = indexOfContact(selectedContact);

                // 条目点击事件
                toggleSelection(rightIndex, false);

                // select contact details in contact_list
                contactList.setSelection(rightIndex);
            }
            break;
        case R.id.contacts_contacts:
            if (mode == MODE_EDIT)
            {
                openEditContact(selectedContact);
            }
            else if (mode == MODE_PICK_CONTACT_FROM_RECENTS)
            {
                Intent intent = new Intent();
                intent.putExtra("contact_id", selectedContact.getContact_id());
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            else
            {
                // 条目点击事件
                toggleSelection(position, false);
            }
            break;
        // Gallery positions are mapped to list rows inside toggleSelection.
        case R.id.gallery_selected_contacts:
            // 条目点击事件
            toggleSelection(position, true);
            itemClicked = true;
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;

        // In invite mode with the search icon hidden, Back closes an open search input first;
        // otherwise the default key handling runs.
        if (mode == MODE_INVITE && searchIcon.getVisibility() == View.GONE)
        {
            if (searchInput.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK)
            {
                titleBar.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.GONE);

                searchInput.setText("");
                searchList.setVisibility(View.GONE);
                contactList.setVisibility(View.VISIBLE);

                KeyboardUtils.hideKeyboard(searchInput);
                handled = true;
            }
        }

        if (!handled)
        {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

}
