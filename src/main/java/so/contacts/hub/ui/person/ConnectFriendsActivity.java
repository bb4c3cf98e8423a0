/*
 * Shows one of two lists, chosen in onCreate by the intent extras, and links a phone contact with
 * a social-network friend. With a target contact, it lists network friends that can be narrowed by
 * a network drop-down and a search keyword, and a tapped friend is linked to that contact. Without
 * one, it lists phone contacts, and a tapped contact is linked to the network user passed in.
 * Contacts are loaded by a runnable posted just after creation; refreshContacts sorts them and
 * filterContacts applies the keyword. The sync button reloads friends from each bound network
 * through bindCallback, and the syncing flag blocks repeat taps until stopSyncAnimation clears it.
 */
package so.contacts.hub.ui.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.image.task.ImageCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.adapter.ContactsAdapter;
import so.contacts.hub.adapter.SnsUserAdapter;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.circle.RelationshipManager;
import so.contacts.hub.circle.SnsShareHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.helper.KeyboardUtils;
import so.contacts.hub.widget.IndexBarContacts;
import so.contacts.hub.widget.QuickAction;

public class ConnectFriendsActivity extends FragmentActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    EditText searchInput;
    private ImageView syncButton;
    /* package */ImageView clearButton;
    private ImageView searchCloseButton;

    /**
     * Last scroll state reported by onScrollStateChanged; volatile so other threads can read the
     * current value.
     */
    public volatile int scrollState;

    private LinearLayout titleLayout;
    private LinearLayout filterBar;
    private RelativeLayout searchLayout;
    ListView listView;
    private ImageView searchButton;

    SnsUser snsUser;

    ContactsAdapter contactAdapter;
    SnsUserAdapter snsAdapter;

    private List<ContactsBean> filteredContacts;
    private List<SnsUser> filteredSnsUsers;

    // 所有通讯录数据
    protected List<ContactsBean> allContacts = new ArrayList<ContactsBean>();

    // 所有社交网络好友数据
    List<SnsUser> snsUsers;

    ContactsBean targetContact;

    /**
     * Avatar loader created in initViews; its work is paused while the list flings and while the
     * activity is paused.
     */
    public ImageCache imageLoadController;

    protected boolean filtering;

    QuickAction quickAction;

    TextView allTab;

    TextView sinaTab;

    TextView tencentTab;

    TextView renrenTab;

    public IndexBarContacts indexBar;

    private int[] sectionPositions;

    /**
     * Section labels shared by both lists; each filter pass allocates a position array of the same
     * length.
     */
    String[] sectionLabels = Config.SECTION_ADD_CONTACTS;

    int pendingIndex = 0;

    /**
     * Maps a list position to its section key; refreshContacts fills it by inverting the map from
     * ContactsUtils.buildSortIndexMap and never clears it, so keys from earlier loads can remain.
     */
    public Map<Integer, String> sectionKeyMap = new HashMap<Integer, String>();

    int bindCount = 0;
    
    int tempCount = 0;

    /**
     * Last tab applied by filterByTab: 0 for all networks, 1 to 3 for one network id;
     * filterSnsUsers reapplies it when the keyword is empty.
     */
    private int currentTab = 0;

    protected boolean syncing = false;

    /**
     * One callback is shared by every loadFriends call that startSnsSync makes.
     */
    private Config.CallBack bindCallback = new ConnectFriendsCallback(this);

    /**
     * Replaces filteredSnsUsers with the friends for one tab, marks that entry in the drop-down,
     * sorts the friends, pushes them to the adapter and scrolls to the top. Type 0 uses the
     * snsUsers list itself, so the reordering below also reorders snsUsers. Types 1 to 3 keep only
     * users whose sns_id equals the type. Any other value leaves an empty list.
     */
    final void filterByTab(int type) {

        filtering = true;

        filteredSnsUsers = new ArrayList<SnsUser>();

        switch (type) {
            case 0:
                filteredSnsUsers = snsUsers;
                if (allTab != null) {
                    quickAction.onItemSelected(allTab);
                }
                break;
            case 1:
                filteredSnsUsers = filterSnsUsersBySnsId(1);
                if (sinaTab != null) {
                    quickAction.onItemSelected(sinaTab);
                }
                break;
            case 2:
                filteredSnsUsers = filterSnsUsersBySnsId(2);
                if (tencentTab != null) {
                    quickAction.onItemSelected(tencentTab);
                }
                break;
            case 3:
                filteredSnsUsers = filterSnsUsersBySnsId(3);
                if (renrenTab != null) {
                    quickAction.onItemSelected(renrenTab);
                }
                break;
        }

        // The pinyin sort runs first; the loop below then moves non-letter keys to the end while
        // keeping the sorted order inside each group.
        Collections.sort(filteredSnsUsers, new PinyinComparator(this));

        List<SnsUser> otherChars = new ArrayList<SnsUser>();
        List<SnsUser> letterChars = new ArrayList<SnsUser>();

        for (int i = 0; i < filteredSnsUsers.size(); i++) {
            SnsUser item = filteredSnsUsers.get(i);

            // The whole key must be exactly one uppercase letter: "B" goes to the letter group,
            // while "b", "#" or "AB" go to the other group.
            if (!item.getSortKey().matches("[A-Z]")) {
                otherChars.add(item);
            } else {
                letterChars.add(item);
            }
        }

        // Every item is already in one of the two buckets, so clearing loses nothing even when
        // this list is snsUsers itself.
        filteredSnsUsers.clear();
        filteredSnsUsers.addAll(letterChars);
        filteredSnsUsers.addAll(otherChars);

        // This local array shadows the field of the same name; Config.getIndex fills it from the
        // reordered list.
        int[] sectionPositions = new int[sectionLabels.length];
        Config.getIndex(filteredSnsUsers, sectionPositions);

        // Skips the adapter update once the activity is finishing.
        if (!isFinishing()) {
            snsAdapter.setData(filteredSnsUsers, sectionPositions, sectionLabels);
        }

        listView.setSelection(0);

        currentTab = type;
    }

    /**
     * Hashes each phone number of the contact with phoneCrc32 and stores the relationship together
     * with those hashes through RelationshipManager. When withAvatar is true, the result is
     * RESULT_OK carrying the friend's avatar URL. Otherwise the result is RESULT_CANCELED with the
     * action "force_close". A contact with no phones only gets a toast, and no result is set.
     */
    private void connectContact(ContactsBean contact, RelationshipBean rb, boolean withAvatar) {

        // 连接选中手机号码
        List<ObjectItem> currentPhones = contact.getPhonesList();

        List<String> proccessedCRC32 = new ArrayList<String>();

        if (currentPhones != null && currentPhones.size() > 0) {

            for (ObjectItem itemPhone : currentPhones) {
                proccessedCRC32.add(ContactsUtils.phoneCrc32(itemPhone.getData1().toString()));
            }

        } else {
            Toast.makeText(this, "\u5173\u8054\u5931\u8d25", Toast.LENGTH_LONG).show();
            return;
        }

        RelationshipManager relationManager = new RelationshipManager(this);

        relationManager.addRelationship(this, contact, rb, proccessedCRC32);

        Intent i = new Intent();
        if (withAvatar) {
            i.putExtra("profile_image_url", rb.sns_avatar_url);
            setResult(RESULT_OK, i);
        } else {
            i.setAction("force_close");
            setResult(RESULT_CANCELED, i);
        }

        MobclickAgent.onEvent(this, "contacts_manual_sns_connect");

        Toast.makeText(this, "\u5173\u8054\u6210\u529f", Toast.LENGTH_LONG).show();
    }

    /**
     * Linear scan of snsUsers that keeps users whose sns_id equals the given id; the list is new,
     * so snsUsers is left untouched.
     */
    private List<SnsUser> filterSnsUsersBySnsId(int snsId) {

        List<SnsUser> filteredUsers = new ArrayList<SnsUser>();

        for (SnsUser user : snsUsers) {
            if (user.sns_id == snsId) {
                filteredUsers.add(user);
            }
        }

        return filteredUsers;
    }

    /**
     * Used in contact-list mode: links the network user passed in to the contact at this position
     * of filteredContacts, posts ConnectContactTask on the list view 100 ms later, then finishes.
     */
    private void connectContactAt(int index) {

        ContactsBean contact = filteredContacts.get(index);
        RelationshipBean rb = new RelationshipBean(snsUser);

        connectContact(contact, rb, false);

        listView.postDelayed(new ConnectContactTask(this, contact), 100);

        finish();
    }

    /**
     * Used in friend-list mode. A friend with a non-empty s_id is linked to targetContact at once,
     * and the activity finishes. Otherwise SocialSearchActivity opens with the network id and the
     * current search text, and its answer comes back to onActivityResult under request code 101.
     * The placeholder entries from addSnsPlaceholders are given no s_id here.
     */
    private void connectSnsUserAt(int snsIndex) {
        SnsUser snsUser = filteredSnsUsers.get(snsIndex);

        if (!TextUtils.isEmpty(snsUser.s_id)) {
            RelationshipBean rb = new RelationshipBean(snsUser);

            connectContact(targetContact, rb, true);

            finish();
        } else {
            Intent i = new Intent(ConnectFriendsActivity.this, SocialSearchActivity.class);
            i.putExtra(ConstantsParameter.SNS_TYPE, snsUser.sns_id);
            i.putExtra("search", searchInput.getText().toString());
            startActivityForResult(i, 101);
        }
    }

    /**
     * Must run after onCreate reads targetContact, because both the title and the drop-down setup
     * depend on it.
     */
    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.txt_title);

        if (targetContact != null) {
            titleText.setText(R.string.sync_using_relationship_title);
        } else {
            titleText.setText(R.string.sns_user_title);
        }

        imageLoadController = ImageConfigs.createAvatarConfig((Context) this, 0.05F, 180);

        listView = (ListView) findViewById(android.R.id.list);

        // 返回按钮
        findViewById(R.id.windows_back_layout).setOnClickListener(this);

        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        filterBar = (LinearLayout) findViewById(R.id.filter_bar);
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        clearButton = (ImageView) findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        searchCloseButton = (ImageView) findViewById(R.id.search_cancel);
        searchCloseButton.setOnClickListener(this);

        // 搜索按钮
        searchButton = (ImageView) findViewById(R.id.search_btn);
        searchButton.setOnClickListener(this);

        // 同步按钮
        syncButton = (ImageView) findViewById(R.id.sync_btn);
        syncButton.setOnClickListener(this);

        searchInput = (EditText) findViewById(R.id.txt_search);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        initListView();

        // Only friend-list mode gets the network drop-down; contact-list mode hides the drop-down,
        // the dialog area, the sync button and the list dividers.
        if (targetContact != null) {
            initTabs();
        } else {
            listView.setDivider(null);
            listView.setDividerHeight(0);
            findViewById(R.id.dialog_layout).setVisibility(View.GONE);
            findViewById(R.id.bind_account_wrap).setVisibility(View.GONE);
            syncButton.setVisibility(View.GONE);
        }
    }

    /**
     * Installs the friend adapter first in both modes; refreshContacts later swaps in a
     * ContactsAdapter the first time it runs.
     */
    private void initListView() {
        indexBar = (IndexBarContacts) findViewById(R.id.indexBar);

        snsAdapter = new SnsUserAdapter(ConnectFriendsActivity.this, indexBar);

        listView.setAdapter(snsAdapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setCacheColorHint(0);
        listView.setScrollingCacheEnabled(false);

        indexBar.setOnIndexChangeListener(new IndexChangeListener(this));

        indexBar.setOnTouchListener(new IndexTouchListener(this));
    }

    /**
     * Builds the network drop-down. An "all" entry is added and selected only when two or more
     * networks are bound; with just one, that network's entry is selected. bindCount is reset on
     * each call, so a second call counts the bound networks afresh.
     */
    private void initTabs() {

        LayoutInflater inflater = LayoutInflater.from(this);

        final ImageView dropDownImageView = (ImageView) findViewById(R.id.bind_account_wrap);
        dropDownImageView.setImageResource(R.drawable.drop_down);
        dropDownImageView.setVisibility(View.VISIBLE);

        // A new QuickAction is built on every call; filterSnsUsers calls this for each non-empty
        // keyword, so the drop-down and its selection are rebuilt each time.
        quickAction = new QuickAction(dropDownImageView);

        bindCount = 0;
        boolean isBindSina = Config.getUser().isBindSina();
        boolean isBindTencent = Config.getUser().isBindTencent();
        boolean isBindRenren = Config.getUser().isBindRenren();

        if (isBindSina) {
            bindCount++;
        }

        if (isBindTencent) {
            bindCount++;
        }

        if (isBindRenren) {
            bindCount++;
        }

        // Example: with two networks bound, bindCount is 2, so the entries are "all" plus those
        // two networks, and "all" is selected. With none bound, no entry is added.
        if (bindCount >= 2) {
            View view = inflater.inflate(R.layout.bind_dialog_item, null);

            allTab = (TextView) view.findViewById(R.id.txt_item_bind);

            allTab.setText(R.string.all);

            allTab.setOnClickListener(new FirstOptionClickListener(this));

            quickAction.addItem(view);

            quickAction.onItemSelected(allTab);
        }

        if (isBindSina) {
            View view = inflater.inflate(R.layout.bind_dialog_item, null);
            sinaTab = (TextView) view.findViewById(R.id.txt_item_bind);

            sinaTab.setText(R.string.sina_snsuser);
            sinaTab.setOnClickListener(new SecondOptionClickListener(this));
            quickAction.addItem(view);

            // Reached only when this is the single bound network, so this network's entry becomes
            // the selected one.
            if (bindCount < 2) {
                quickAction.onItemSelected(sinaTab);
            }
        }

        if (isBindTencent) {
            View view = inflater.inflate(R.layout.bind_dialog_item, null);
            tencentTab = (TextView) view.findViewById(R.id.txt_item_bind);

            tencentTab.setText(R.string.tencent_snsuser);
            tencentTab.setOnClickListener(new ThirdOptionClickListener(this));
            quickAction.addItem(view);
            if (bindCount < 2) {
                quickAction.onItemSelected(tencentTab);
            }
        }

        if (isBindRenren) {
            View view = inflater.inflate(R.layout.bind_dialog_item, null);
            renrenTab = (TextView) view.findViewById(R.id.txt_item_bind);

            renrenTab.setText(R.string.renren_snsuser);
            renrenTab.setOnClickListener(new FourthOptionClickListener(this));
            quickAction.addItem(view);
            if (bindCount < 2) {
                quickAction.onItemSelected(renrenTab);
            }
        }

        dropDownImageView.setOnClickListener(new OptionPopupClickListener(this,
                dropDownImageView));

        quickAction.setOnDismissListener(new QuickActionDismissListener(this, dropDownImageView));
    }

    /**
     * Loading is posted 50 ms later on the list view, so it runs after onCreate has returned.
     */
    final void loadContacts() {
        listView.postDelayed(new ConnectFriendsLoader(this), 50);
    }

    /**
     * Splits allContacts into single-letter keys and other keys, sorts each group by
     * ContactsBean's natural order, and rebuilds allContacts in place with letters first. It then
     * builds the section maps, creates the contact adapter once or just notifies it on later
     * calls, and reapplies the current keyword through filterContacts.
     */
    final void refreshContacts() {

        filtering = false;
        List<ContactsBean> otherChars = new ArrayList<ContactsBean>();
        List<ContactsBean> letterChars = new ArrayList<ContactsBean>();

        for (int i = 0; i < allContacts.size(); i++) {
            ContactsBean item = allContacts.get(i);

            if (!item.getSortKey().matches("[A-Z]")) {
                otherChars.add(item);
            } else {
                letterChars.add(item);
            }
        }

        Collections.sort(letterChars);
        Collections.sort(otherChars);

        allContacts.clear();
        allContacts.addAll(letterChars);
        allContacts.addAll(otherChars);

        Map<String, Integer> sectionMap = ContactsUtils.buildSortIndexMap(allContacts);

        for (Map.Entry<String, Integer> entry : sectionMap.entrySet()) {
            this.sectionKeyMap.put(entry.getValue(), entry.getKey());
        }

        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        } else {
            contactAdapter = new ContactsAdapter(this, allContacts);
            this.listView.setAdapter(contactAdapter);
        }

        filteredContacts = allContacts;
        // The cast requires buildSortIndexMap to return a HashMap.
        contactAdapter.sectionMap = (HashMap<String, Integer>) sectionMap;

        filterContacts();
    }

    /**
     * The animation starts before the loads, which sets syncing and disables the button while
     * networks 1 to 3 are fetched, each only if bound.
     */
    private void startSnsSync() {
        // 开始同步动画
        startSyncAnimation();

        SnsShareHelper helper = new SnsShareHelper();

        if (Config.getUser().isBind(1)) {
            helper.loadFriends(this, 1, bindCallback);
        }

        if (Config.getUser().isBind(2)) {
            helper.loadFriends(this, 2, bindCallback);
        }

        if (Config.getUser().isBind(3)) {
            helper.loadFriends(this, 3, bindCallback);
        }
    }

    private void showSearch() {
        titleLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchInput.requestFocus();

        KeyboardUtils.showSoftInput(searchInput);
    }

    /**
     * Appends one search entry for each of networks 1, 2 and 3. Each entry stores a drawable
     * resource id, as a string, in place of an image URL. Duplicates are skipped through contains,
     * which depends on SnsUser's equality.
     */
    private void addSnsPlaceholders() {
        SnsUser tsUser = new SnsUser();
        tsUser.setName(getString(R.string.sina_target_friends));
        tsUser.sns_id = 1;

        tsUser.profile_image_url = String.valueOf(R.drawable.sina);
        if (!filteredSnsUsers.contains(tsUser)) {
            filteredSnsUsers.add(tsUser);
        }

        SnsUser ttUser = new SnsUser();
        ttUser.setName(getString(R.string.tencent_target_friends));
        ttUser.sns_id = 2;
        ttUser.profile_image_url = String.valueOf(R.drawable.tengcent);
        if (!filteredSnsUsers.contains(ttUser)) {
            filteredSnsUsers.add(ttUser);
        }

        SnsUser trUser = new SnsUser();
        trUser.setName(getString(R.string.renren_target_friends));
        trUser.sns_id = 3;
        trUser.profile_image_url = String.valueOf(R.drawable.renren);
        if (!filteredSnsUsers.contains(trUser)) {
            filteredSnsUsers.add(trUser);
        }
    }

    /**
     * Undoes startSyncAnimation: stops the spin, re-enables the button and clears syncing so
     * onClick accepts the next sync tap.
     */
    protected void stopSyncAnimation() {
        syncButton.clearAnimation();
        syncButton.setEnabled(true);
        syncing = false;
    }

    protected void startSyncAnimation() {

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        anim.setInterpolator(new LinearInterpolator());
        syncButton.startAnimation(anim);
        syncButton.setEnabled(false);
        syncing = true;
    }

    /**
     * Rebuilds filteredContacts from allContacts using the search text and hands it to the contact
     * adapter; the adapter is used without a null check, so refreshContacts must already have
     * created it.
     */
    public void filterContacts() {
        // 过滤器重建
        filteredContacts = new ArrayList<ContactsBean>();

        String keyword = searchInput.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            for (int i = 0; i < allContacts.size(); i++) {
                ContactsBean contactsBean = allContacts.get(i);
                if (contactsBean.match(keyword)) {
                    filteredContacts.add(contactsBean);
                } else if (contactsBean.getPhonesList() != null
                        && contactsBean.getPhonesList().size() > 0) {
                    for (ObjectItem item : contactsBean.getPhonesList()) {
                        String phoneNum = item.getData1().toString();
                        if (phoneNum != null && phoneNum.contains(keyword)) {
                            filteredContacts.add(contactsBean);
                            break;
                        }
                    }
                }
            }
        } else {
            filteredContacts.addAll(allContacts);
        }

        List<ContactsBean> otherChars = new ArrayList<ContactsBean>();
        List<ContactsBean> letterChars = new ArrayList<ContactsBean>();

        for (int i = 0; i < filteredContacts.size(); i++) {
            ContactsBean item = filteredContacts.get(i);

            if (item != null) {
                // A null sort key counts as a letter here; null items are dropped.
                if (item.getSortKey() == null
                        || item.getSortKey().matches("[A-Z]")) {
                    letterChars.add(item);
                } else {
                    otherChars.add(item);
                }
            }
        }

        // Only the letter group is sorted; the other group keeps its order from allContacts, which
        // refreshContacts has already sorted.
        Collections.sort(letterChars);

        filteredContacts.clear();

        filteredContacts.addAll(letterChars);
        filteredContacts.addAll(otherChars);

        sectionPositions = new int[sectionLabels.length];
        contactAdapter.setKeyword(keyword);

        contactAdapter.setData(filteredContacts, sectionPositions, sectionLabels);

        // The hint shows how many rows the adapter now holds.
        searchInput.setHint(getString(R.string.filter_contact_tips, contactAdapter.getCount()));
    }

    /**
     * With a keyword, keeps the snsUsers that match it and rebuilds the drop-down through
     * initTabs. Without one, it reapplies the current tab through filterByTab, which replaces
     * filteredSnsUsers and updates the adapter once already. Placeholders are appended only while
     * text is present, and the final list is indexed and pushed to the adapter.
     */
    public void filterSnsUsers() {

        filteredSnsUsers = new ArrayList<SnsUser>();

        String keyword = searchInput.getText().toString();

        if (!TextUtils.isEmpty(keyword)) {

            for (int i = 0; i < snsUsers.size(); i++) {
                SnsUser snsUser = snsUsers.get(i);
                if (snsUser.match(keyword)) {
                    filteredSnsUsers.add(snsUser);
                }
            }

            initTabs();
        } else {
            filteredSnsUsers.addAll(snsUsers);
            filterByTab(currentTab);
        }

        if (searchInput.getText().length() > 0) {
            addSnsPlaceholders();
        }

        sectionPositions = new int[sectionLabels.length];
        Config.getIndex(filteredSnsUsers, sectionPositions);

        snsAdapter.setKeyword(keyword);
        snsAdapter.setData(filteredSnsUsers, sectionPositions, sectionLabels);

        searchInput.setHint(getString(R.string.filter_contact_tips, snsAdapter.getCount()));
    }

    /**
     * Handles the SocialSearchActivity answer for request 101; any RESULT_OK finishes this screen,
     * even when the returned friend has no s_id and so nothing is linked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                SnsUser snsUser = (SnsUser) data.getSerializableExtra(ConstantsParameter.SNS_USER);
                if (!TextUtils.isEmpty(snsUser.s_id)) {
                    RelationshipBean rb = new RelationshipBean(snsUser);

                    connectContact(targetContact, rb, true);
                }

                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.windows_back_layout:
                finish();
                break;
            case R.id.search_clear:
                if (searchInput != null) {
                    searchInput.getText().clear();
                }
                break;
            // Reverses the search button: the keyboard is hidden, the title bar and filter bar
            // return, and the text is cleared.
            case R.id.search_cancel:
                KeyboardUtils.hideSoftInput(searchInput);

                titleLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                searchInput.getText().clear();
                searchInput.clearFocus();
                filterBar.setVisibility(View.VISIBLE);

                break;
            case R.id.search_btn:
                showSearch();
                filterBar.setVisibility(View.GONE);
                break;
            case R.id.sync_btn:
                // Taps during a running sync are ignored.
                if (!syncing) {
                    startSnsSync();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_friends_layout);

        // Both extras must be read before initViews, which picks the screen mode from
        // targetContact.
        targetContact = (ContactsBean) getIntent().getSerializableExtra(
                ConstantsParameter.CONTACTS);

        snsUser = (SnsUser) getIntent().getSerializableExtra(ConstantsParameter.SNS_USER);

        initViews();
        loadContacts();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Logged on every tap; connectContact logs the same event again when a link succeeds.
        MobclickAgent.onEvent(this, "contacts_manual_sns_connect");

        if (targetContact != null) {
            connectSnsUserAt(position);
        } else {
            // With neither a target contact nor a network user in the intent, a tap does nothing
            // beyond the analytics event.
            if (snsUser != null) {
                // 选中对应联系人信息，回传至另一activity
                ContactsBean contact = filteredContacts.get(position);

                // This amounts to a non-null, non-empty phone list; a contact without phones only
                // gets a toast.
                if (contact.getPhonesList() != null
                        && (contact.getPhonesList() == null || contact.getPhonesList().size() != 0)) {
                    connectContactAt(position);
                } else {
                    Toast.makeText(this, R.string.contacts_no_phone, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果点击返回按钮时候，有搜索框弹出，则将之关闭
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open search bar by running the cancel button's handler, and
            // consumes the key so the activity stays open.
            if (searchLayout.getVisibility() == View.VISIBLE) {
                searchCloseButton.performClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Image work is paused and the cache flushed while the activity is in the background;
        // onResume unpauses the work.
        imageLoadController.setPauseWork(true);
        imageLoadController.flushCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        imageLoadController.setPauseWork(false);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;

        // Image loading pauses only during a fling and resumes at idle or touch scroll; the
        // keyboard is hidden on both fling and touch scroll.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            imageLoadController.setPauseWork(true);
        } else {
            imageLoadController.setPauseWork(false);
        }

        switch (scrollState) {

            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                KeyboardUtils.hideSoftInput(searchInput);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                KeyboardUtils.hideSoftInput(searchInput);
                break;
        }

    }

}
