/*
 * Shows the phone's contacts as a sectioned list with an alphabetic index bar, and swaps in a
 * separate result list while a search keyword is set. Loading and matching run on background
 * search tasks whose listeners are built in initCallbacks. A plain thread runs
 * ContactsRefreshTask, and receivers, a content observer and uiHandler messages also trigger
 * reloads. buildDisplayList turns the shared contacts list into displayItems plus the
 * key-to-position maps used by the index bar. The hosting tab calls onTabStart, onTabPause and
 * related methods, which start loading, rebuild the top-right popup menu and pause or resume
 * avatar loading.
 */
package so.contacts.hub.ui.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.image.task.ImageCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.adapter.ContactsSearchAdapter;
import so.contacts.hub.adapter.ContactsAdapter2;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.GroupBean;
import so.contacts.hub.businessbean.ShowContactsBean;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.circle.SnsShareHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.core.User;
import so.contacts.hub.helper.AppLog;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.CopyOnWriteMap;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.search.AsyncSearchTask;
import so.contacts.hub.search.ClearSearchTask;
import so.contacts.hub.search.ContactSearchImpl;
import so.contacts.hub.search.MatchSearchTask;
import so.contacts.hub.search.SearchParams;
import so.contacts.hub.search.SearchTaskListener;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.ui.MainActivity;
import so.contacts.hub.ui.friendupdate.FriendUpdateActivity;
import so.contacts.hub.ui.person.PersonCardActivity;
import so.contacts.hub.widget.IndexBarContacts;
import so.contacts.hub.widget.QuickAction;

/**
 * Acts as click, long-click and scroll listener for the contact list. The search list gets its own
 * item-click listener.
 */
public class ContactsListActivity extends BaseActivity implements OnClickListener,
        OnScrollListener,OnItemClickListener,OnItemLongClickListener {

    /**
     * Maps a section key (a sort key such as a letter, or a section title) to the list position
     * where that section begins. buildDisplayList replaces it with a freshly built map instead of
     * editing it in place.
     */
    Map<String, Integer> sectionPositions = new HashMap<String, Integer>();


    /**
     * Set by the constructor to the most recently constructed activity and returned by
     * getInstance. It is never cleared here.
     */
    static ContactsListActivity instance = null;

    /**
     * Shared with other threads: buildDisplayList sorts it in place and isContactsEmpty reads it,
     * both while holding this list's own lock.
     */
    List<ContactsBean> contacts = new ArrayList<ContactsBean>();



    /**
     * Set when startSearchMatch could not start a match at once, either because matching is not
     * enabled yet or because a match task is still running.
     */
    boolean pendingMatch = false;
    
    /**
     * While false, startSearchMatch starts a full load instead of a match. startLoadContacts
     * refuses to load while it is true. A REQ_MODIFY result resets it to false so a reload can
     * run.
     */
    boolean matchEnabled = false;


    TextView hintView;


    private ImageView tokenExpiredIcon;
    
    private ForceFriendUpdateReceiver friendUpdateReceiver;
    
    /**
     * Non-null once the brand-specific empty layout has been inflated. Inflating removes the stub
     * from the view tree, so this field is the only handle on it, and showMainViews checks it
     * before hiding that layout.
     */
    private ViewStub specifiedMobileStub;
    private View contentLayout;

    ContactsAdapter2 listAdapter;

    /**
     * Compares Build.BRAND, ignoring case, against two brand names. On those devices
     * updateSpecifiedMobileView hides the list and shows the special empty layout instead.
     */
    private boolean isSpecifiedBrand() {
        String deviceBrand = android.os.Build.BRAND;
        return "Xiaomi".equalsIgnoreCase(deviceBrand) || "meizu".equalsIgnoreCase(deviceBrand);
    }

    final void showMainViews() {
        if(specifiedMobileStub != null){
            findViewById(R.id.contactslist_empty_layout_specified).setVisibility(View.GONE);
        }
        findViewById(R.id.header_back).setVisibility(View.VISIBLE);
        findViewById(R.id.contactslist_index_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.contactslist_content_layout).setVisibility(View.VISIBLE);
    }
    
    /**
     * Ignores the synthetic message row and any row whose sort key is the star title. It also
     * ignores rows with raw contact id 0, which are not backed by a local contact. Any other
     * contact opens BatchActionActivity with group id 0.
     */
    final void openBatchAction(Object object, int position){
    	if (object != null && object instanceof ContactsBean) {//点击需要处理的好友
			ContactsBean contactsBean = (ContactsBean)object;
			if (getString(R.string.message_sort).equals(contactsBean.getSortKey())
					|| getString(R.string.sort_star).equals(contactsBean.getSortKey())) {
				
			} else {
				if (contactsBean.getRaw_contact_id() != 0) {            		
            		Intent intent = new Intent(this, BatchActionActivity.class);
            		Bundle b = new Bundle();
            		b.putSerializable("selected_contact", contactsBean);
            		intent.putExtra("group_id", 0);
					intent.putExtras(b);
					startActivity(intent);
            	}        					        	
			}


        }
    }
    
    ListView contactsListView;

    AsyncSearchTask matchTask;
    private AsyncSearchTask loadTask;
    private ListView searchResultListView;
    ContactsSearchAdapter searchAdapter;
    ArrayList<ContactsBean> searchResults = new ArrayList<ContactsBean>();

    /**
     * Request codes that onActivityResult acts on. Results for any other code are ignored.
     */
    private static final int REQ_MODIFY = 2;
    private static final int REQ_ASSISTANT = 4;

    /**
     * Holds the normalized query (spaces removed, lower case) set by searchContacts. When it is
     * non-empty, refreshIfNeeded reopens the search on tab start.
     */
    String searchKeyword = "";
    /**
     * buildDisplayList uses the first title for the starred section and the last title for
     * contacts whose sort key is not a single letter.
     */
    String[] sectionTitles = Config.SECTION_CONTACTS_GROUP;
	ArrayList<Object> displayItems = new ArrayList<Object>();
    /**
     * Added to the positions of the letter and trailing sections, but not to the star section or
     * the synthetic top rows.
     */
    public int headerCount = 0;
    private ContactSearchImpl contactsQuery;

    private SearchTaskListener matchCallback;
    private SearchTaskListener loadCallback;

    /**
     * The inverse of sectionPositions, mapping position to key. It is created lazily as a
     * CopyOnWriteMap and cleared on each later rebuild.
     */
    public Map<Integer,String> sectionIndexMap;

    public IndexBarContacts indexBar;
    
    public ImageCache listScrollHelper;
    
    private ContactsListReceiver loginReceiver = null;
    private ContactsChangeObserver contactsObserver = null;

    /**
     * Receives message 1 from onTabStart and from a REQ_ASSISTANT result, and message 7 (sent
     * after 100 ms) from onTabStart when no contacts are loaded.
     */
    Handler uiHandler = new ContactsListHandler(this);

    /**
     * Tracks the last refresh thread, so that reloadContacts never runs two at the same time.
     */
    private Thread loadThread = null;

    public ContactsListActivity() {
        instance = this;
    }

    /**
     * Watches RELATIONSHIP_URI and all URIs beneath it, because notifyForDescendants is true. Does
     * nothing until registerReceivers has created the observer.
     */
    private void registerContactsObserver(Context context) {
        if (contactsObserver != null) {
            Uri uri = ConstantsParameter.RELATIONSHIP_URI;
            context.getContentResolver().registerContentObserver(uri, true, contactsObserver);
        }
    }

    /**
     * A failure is printed and ignored so that tab teardown can carry on.
     */
    private void unregisterContactsObserver(Context context) {
        if (contactsObserver != null) {
            ContentResolver contentResolver = context.getContentResolver();
            try {
                contentResolver.unregisterContentObserver(contactsObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static ContactsListActivity getInstance() {
        return instance;
    }

    /**
     * The single loginReceiver is registered for update, refresh, logout and login-success events.
     * onTabDestroy unregisters it with one call.
     */
    private void registerReceivers() {
        loginReceiver = new ContactsListReceiver(this);
        ContactsUtils.registerUpdateReceiver(this, loginReceiver);
        ContactsUtils.registerRefreshReceiver(this, loginReceiver);
        registerReceiver(loginReceiver, new IntentFilter(ConstantsParameter.LOGOUT));
        registerReceiver(loginReceiver, new IntentFilter(ConstantsParameter.LOGIN_SUCCESS));
		// The Handler binds to the calling thread's looper. Since onCreate runs on the main
		// thread, change notifications are delivered there.
		contactsObserver = new ContactsChangeObserver(this, new Handler(), this);
		registerContactsObserver(this);
		
		friendUpdateReceiver = new ForceFriendUpdateReceiver(this);
		IntentFilter filter = new IntentFilter(ConstantsParameter.FORCE_FRIEND_UPDATE);
		registerReceiver(friendUpdateReceiver, filter);
    }


    private void initCallbacks() {
        matchCallback = new ContactsSearchTaskListener(this);
        loadCallback = new ContactsSearchStateListener(this);
    }

    /**
     * Starts a parameterless ClearSearchTask that performs a full load through contactsQuery. The
     * call does nothing while matching is enabled or while an earlier load is still RUNNING; for
     * example, a second call during a load is dropped rather than queued.
     */
    private void startLoadContacts() {
        if (!matchEnabled && (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING)) {
            loadTask = new ClearSearchTask();
            loadTask.setEnabled(false);
            loadTask.searcher = contactsQuery;
            loadTask.setListener(loadCallback);
            loadTask.execute(new SearchParams[]{});
        }
    }

    /**
     * Can run twice, because searchContacts calls it again if the list views are missing.
     * contactsQuery is therefore only created when it is still null.
     */
    private void initViews() {

        listScrollHelper = ImageConfigs.createAvatarConfig(this, 0.1f, 180);
        
        contentLayout = findViewById(R.id.contactslist_content_layout);
        
        this.contactsListView = (ListView) findViewById(R.id.contacts_list_view);
        this.searchResultListView = (ListView) findViewById(R.id.contactslist_search_list_view);
        
        tokenExpiredIcon = (ImageView) findViewById(R.id.menu_icon);

        // The long-click listener set here is replaced further down by
        // ContactsListItemLongClickListener. The later setter wins, so this activity's own
        // onItemLongClick is not the one the list uses.
        contactsListView.setOnItemClickListener(this);
        contactsListView.setOnItemLongClickListener(this);
        contactsListView.setOnScrollListener(this);
        searchResultListView.setOnScrollListener(this);
        this.searchResultListView.setOnItemClickListener(searchItemClickListener);

        initCallbacks();

        searchAdapter = new ContactsSearchAdapter(this, new ArrayList<ContactsBean>());

        searchResultListView.setAdapter(searchAdapter);
        
        if(contactsQuery == null){
            contactsQuery = ContactSearchImpl.hasDualSim(this);
        }

        indexBar = (IndexBarContacts) findViewById(R.id.contactslist_index_bar);
        indexBar.setOnIndexChangeListener(new IndexBarChangeListener(this));
        indexBar.setOnTouchListener(new IndexBarTouchListener3(this));
        
        contactsListView.setOnItemLongClickListener(new ContactsListItemLongClickListener(this));
        
        app = (ContactsApp)getApplicationContext();
    }
    
    ContactsApp app;


    /**
     * Runs ContactsRefreshTask on a new thread unless the previous one is still alive. A request
     * made while a refresh runs is dropped, not queued.
     */
    final void reloadContacts() {
        if (loadThread == null || !loadThread.isAlive()) {
            loadThread = new Thread(new ContactsRefreshTask(this));
            loadThread.start();
        }
    }

	/**
	 * 生成联系人列表显示数据及索引位置<br>
	 * 顺序: 顶部条目 - 星标联系人 - 字母联系人 - 其它联系人
	 *
	 */
	final synchronized void buildDisplayList() {

		// The method is synchronized on the activity and then locks contacts, so a rebuild never
		// overlaps another rebuild or a read of contacts through isContactsEmpty.
		if (sectionIndexMap == null) {
			sectionIndexMap = new CopyOnWriteMap<Integer, String>();
		} else {
			sectionIndexMap.clear();
		}

		synchronized (contacts) {
			// Sorting first keeps each bucket below in sorted order. The first contact seen for a
			// key is therefore the section start.
			Collections.sort(contacts);
			
			Map<String, Integer> tempSectionPositions = new HashMap<String, Integer>();
	
			List<ContactsBean> otherList = new ArrayList<ContactsBean>();
	        
	        List<ContactsBean> starredList = new ArrayList<ContactsBean>();
	        List<ContactsBean> otherStarredList = new ArrayList<ContactsBean>();
	
	        // Starred contacts always go to starredList. An unstarred contact goes to otherList
	        // only when its sort key is exactly one letter A–Z, because matches must cover the
	        // whole string. Keys such as "#", "1" or "AB" go to otherStarredList, which holds
	        // these unstarred leftovers and is shown last.
	        for (ContactsBean contactsBean : contacts) {
	
	            boolean isStar = contactsBean.isStarred();
	
	            if (isStar) {
	                starredList.add(contactsBean);
	            } else {
	                if (!contactsBean.getSortKey().matches("[A-Z]")) {
	                    otherStarredList.add(contactsBean);
	                }else{
	                    otherList.add(contactsBean);
	                }
	            }
	        }
            
			displayItems.clear();

			// index counts the synthetic rows placed before the starred contacts. Those rows are
			// listed under the star key.
			String key = getString(R.string.sort_star);
			int index = 0;
            // A bound or logged-in user gets a synthetic message row at position 0, which claims
            // the star key for position 0.
            if (Config.getUser().isBind() || Config.getUser().isLogin()) {
                ContactsBean dbImpl = new ContactsDBImpl();
                dbImpl.setDisplay_name(getString(R.string.message_sort));
                dbImpl.setSort_key(getString(R.string.message_sort));
                if (!tempSectionPositions.containsKey(key)) {
                    tempSectionPositions.put(key, index);
                }
                displayItems.add(dbImpl);
                ++index;
            }
			
			// The user's own card is shown only when showsetting parses to a bean with showMe set.
			// It never moves the star key off 0. Example: a bound user with showMe gets the
			// message row at 0, the self row at 1, and index ends at 2.
			if (Config.getUser().isBind()) {
				//显示本人名片
				String jsonStr = Config.getUser().showsetting;
                ShowContactsBean show = !TextUtils.isEmpty(jsonStr) ? new Gson().fromJson(jsonStr,
                        ShowContactsBean.class)
                        : null;
                if (show != null && show.showMe) {
                    selfContact = ContactsUtils.buildSelfContact(instance);
                    if (!tempSectionPositions.containsKey(key)) {
                        tempSectionPositions.put(key, 0);
                    }
                    displayItems.add(selfContact);
                    ++index;
                }
			}
			
			// Worked example: with index 2, three starred contacts and headerCount 0, otherList
			// entry 0 lands at position 5. A key keeps the first position recorded for it, which
			// after sorting is the first contact in that section.
			for (int i = 0; i < otherList.size(); i++) {

				String c = otherList.get(i).getSortKey();
				int position = i + starredList.size() + index + headerCount;

				if (!tempSectionPositions.containsKey(c)) {
					tempSectionPositions.put(c, position);
				}
			}

			// The trailing section starts right after the letter contacts. Example: 2 + 3 + 10
			// letter contacts makes position 15.
			if (otherStarredList.size() > 0 ) {
			    // 其它标签放于最后一个索引下
			    tempSectionPositions.put(sectionTitles[sectionTitles.length - 1],
			            otherList.size() + starredList.size() + index + headerCount);
			}

			// The starred section starts just after the synthetic rows. This put overwrites any
			// earlier entry for sectionTitles[0].
			if (starredList.size() > 0) {
				tempSectionPositions.put(sectionTitles[0], 0 + index);
			}

			// The map is fully built before the field is swapped, so a reader holding the old map
			// never sees a half-filled one.
			sectionPositions = tempSectionPositions;

			displayItems.addAll(starredList);
			displayItems.addAll(otherList);
			displayItems.addAll(otherStarredList);

			// With no real contacts, a placeholder row is added even if the message or self rows
			// are present. onItemClick recognizes it by the empty_share_contacts sort key and
			// opens SelectContactsShow.
			if (starredList.size() == 0 && otherList.size() == 0 && otherStarredList.size() == 0) {
			    ContactsBean contactsbean = new ContactsDBImpl();
			    contactsbean.setSort_key(getString(R.string.empty_share_contacts));
			    contactsbean.setDisplay_name(getString(R.string.empty_share_txt));
			    displayItems.add(contactsbean);
			}

			// Rebuilds the reverse lookup from the new map. If two keys share a position, only one
			// of them remains.
			for (Map.Entry<String, Integer> e : sectionPositions.entrySet()) {
				sectionIndexMap.put(e.getValue(), e.getKey());
			}
		}
	}

    final void refreshContacts() {
        startLoadContacts();

    }

    ContactsBean selfContact;
    
    /**
     * Rebuilds the popup on every tab start, then replaces the click listener on the top-right
     * icon. Items are added in this order: edit, account binding, two person-card items and the
     * assistant (only for bound users), and settings.
     */
    private void showQuickActionMenu() {

        final LayoutInflater inflater = LayoutInflater.from(this);

        final ImageView topRightMenu = (ImageView) findViewById(R.id.topright_menu);
        final QuickAction quickAction = new QuickAction(topRightMenu);
        quickAction.setOnDismissListener(new PopupDismissListener(this, topRightMenu));

        View handleEdit = inflater.inflate(R.layout.pop_menu_label_item, null);
        TextView delTextView = ((TextView) (handleEdit.findViewById(R.id.text)));
        delTextView.setText(R.string.editing);
        delTextView.setOnClickListener(new OpenContactsClickListener(this, quickAction));

        quickAction.addItem(handleEdit);
        
        // 过期令牌提示
        View handleAccountSetting = inflater.inflate(R.layout.pop_menu_label_item, null);
        TextView settingTextView = ((TextView) (handleAccountSetting.findViewById(R.id.text)));
        String accountSetting = getResources().getString(R.string.bind_account);
        User user = Config.getUser();
        // A bound account whose token has expired gets the red marker and the menu icon. The
        // marker is coloured from the opening parenthesis to the end.
        if ((user.isBindSina() && user.sina_sns_token_expired)
        || (user.isBindTencent() && user.tencent_sns_token_expired)
        || (user.isBindRenren() && user.renren_sns_token_expired)) {
        	accountSetting += "(已过期)";
        	SpannableStringBuilder ssb = new SpannableStringBuilder(accountSetting);
        	ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff2200)),
        			accountSetting.indexOf("("), accountSetting.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	settingTextView.setText(ssb);
        	tokenExpiredIcon.setVisibility(View.VISIBLE);
        } else {
            settingTextView.setText(accountSetting);
        	tokenExpiredIcon.setVisibility(View.GONE);
        }
        settingTextView.setOnClickListener(new AccountSettingClickListener(this, quickAction));

        quickAction.addItem(handleAccountSetting);


        if (Config.getUser().isBind()) {
            // 个人名片设置
            View actionView = inflater.inflate(R.layout.pop_menu_label_item, null);
            TextView actionTextView = ((TextView) (actionView.findViewById(R.id.text)));
            actionTextView.setText(R.string.person_card_setting);
            actionTextView.setOnClickListener(new PersonCardClickListener(this, quickAction));

            quickAction.addItem(actionView);

            // 个人名片设置2
            View actionView2 = inflater.inflate(R.layout.pop_menu_label_item, null);
            TextView actionTextView2 = ((TextView) (actionView2.findViewById(R.id.text)));
            actionTextView2.setText(R.string.person_card_setting2);
            actionTextView2.setOnClickListener(new PersonCardDirectListener(this, quickAction));

            quickAction.addItem(actionView2);
        }
        if (Config.getUser().isBind()) {
            // 小秘助手
            View actionView = inflater.inflate(R.layout.pop_menu_label_item, null);
            TextView actionTextView = ((TextView) (actionView.findViewById(R.id.text)));
            actionTextView.setText(R.string.asst_setting_txt);
            actionTextView.setOnClickListener(new AssistantClickListener(this, quickAction));

            quickAction.addItem(actionView);
        }
        
        View settingV = inflater.inflate(R.layout.pop_menu_label_item, null);
        TextView settingTV = ((TextView) (settingV.findViewById(R.id.text)));
        settingTV.setText(R.string.zhang_page_text);
        settingTV.setOnClickListener(new SettingClickListener(this, quickAction));
        settingV.findViewById(R.id.more_img).setVisibility(View.GONE);
        quickAction.addItem(settingV);
        topRightMenu.setOnClickListener(new ShowQuickActionListener(this,quickAction,topRightMenu));
    }
    
    private void openEditContacts() {
    	Intent intent2 = new Intent(this, EditContactsActivity.class);
		startActivity(intent2);
    }



    /**
     * Loads contacts when no searcher exists or its index is empty. A pending keyword, or a search
     * that MainActivity reports as open, reopens the search and hides the list content.
     */
    private void refreshIfNeeded() {
        if (contactsQuery == null || contactsQuery.isIndexEmpty()) {
            refreshContacts();
        }
        if(!TextUtils.isEmpty(searchKeyword) || MainActivity.getInstance().isSearchOpen()){
            MainActivity.getInstance().openSearch();
            findViewById(R.id.contactslist_content_layout).setVisibility(View.GONE);
        }
    }
    
    /**
     * The stub is inflated at most once, in either branch. Only on the listed brands does the
     * inflated layout get its button listener and become visible. On other devices the main views
     * are shown only once displayItems has rows.
     */
    final void updateSpecifiedMobileView(){
        AppLog.log("ContactsList", "isSpecifiedMobile==" + isSpecifiedBrand());
        AppLog.log("ContactsList", "stub==" + (specifiedMobileStub == null));
        if(isSpecifiedBrand()){
            if(specifiedMobileStub == null){
                specifiedMobileStub = (ViewStub) findViewById(R.id.contactslist_empty_stub_specified);
                specifiedMobileStub.inflate();
                findViewById(R.id.contactlist_empty_specified_button).setOnClickListener(new StartSelectContactsListener(this));
            }
            findViewById(R.id.contactslist_empty_layout_specified).setVisibility(View.VISIBLE);
            findViewById(R.id.header_back).setVisibility(View.GONE);
            findViewById(R.id.contactslist_index_bar).setVisibility(View.GONE);
            findViewById(R.id.contactslist_content_layout).setVisibility(View.GONE);
        }else{
            if(specifiedMobileStub == null){
                specifiedMobileStub = (ViewStub) findViewById(R.id.contactslist_empty_stub_specified);
                specifiedMobileStub.inflate();
            }
            if(!displayItems.isEmpty()){
                showMainViews();
            }
        }
    }
    

    /**
     * need_refresh is cleared after use, but the weixin flag is only read here. While that flag
     * stays set, each tab start with contacts sends message 1 instead of reloading. The popup menu
     * and refreshIfNeeded run on every start.
     */
    @Override
    public void onTabStart() {
        super.onTabStart();
        SharedPreferences prefs = getSharedPreferences("c_setting", 0);
        boolean isNeedRefresh = prefs.getBoolean("need_refresh", false);
        boolean isNeedShowWeixin = prefs.getBoolean("is_need_show_weixin_in_contacts_list", false);
        if (isContactsEmpty()) {
            uiHandler.sendEmptyMessageDelayed(7, 100);
        } else if (isNeedRefresh || isNeedShowWeixin) {
            prefs.edit().putBoolean("need_refresh", false).commit();
            uiHandler.sendEmptyMessage(1);

        } else {
            reloadContacts();
        }
        showQuickActionMenu();
        refreshIfNeeded();
    }
    
    public void searchContacts(String keywords) {
        if (contactsQuery != null) {
            contactsQuery.setMobileOnly(false);
        }
        Log.i("search", "startSearch:" + System.currentTimeMillis());
        searchKeyword = keywords;
        // Example: "Zh ang" becomes "zhang".
        if (searchKeyword != null) {
            // All spaces are stripped, so "a b" and "ab" search the same. An input of only spaces
            // behaves like an empty query. The index is lower case, so the query is too.
            searchKeyword = searchKeyword.replaceAll(" ", "").toLowerCase();
        }

        // A non-empty query shows the result list and starts a match. An empty one restores the
        // full list and the index bar, first rebuilding the views if any are missing.
        if (!TextUtils.isEmpty(searchKeyword)) {
            long t1 = System.currentTimeMillis();

            if (searchResultListView.getVisibility() != View.VISIBLE) {
                searchResultListView.setVisibility(View.VISIBLE);
                contactsListView.setVisibility(View.GONE);
                indexBar.setVisibility(View.GONE);
            }
            Log.i("search", "view refersh time:" + (System.currentTimeMillis() - t1));
            startSearchMatch();

        } else {
            if (this.contactsListView == null || this.searchResultListView == null
                    || this.indexBar == null) {
                initViews();
                contactsQuery.setMobileOnly(false);
            }
            this.contactsListView.setVisibility(View.VISIBLE);
            searchResultListView.setVisibility(View.GONE);
            indexBar.setVisibility(View.VISIBLE);
            Log.i("search", "startSearch listView vi:" + System.currentTimeMillis());
        }
    }

    /**
     * Created during construction, before onCreate, and attached to the search list by initViews.
     */
    private OnItemClickListener searchItemClickListener = new ContactItemClickListener(this);

    @Override
    public void onTabRestart() {
        super.onTabRestart();
    }

	@Override
	public void onTabPause() {
		super.onTabPause();
		// Leaving the tab pauses the image worker and flushes the cache; showing it resumes the
		// worker, so the list's photos load while it is seen.
		listScrollHelper.setPauseWork(true);
        listScrollHelper.flushCache();
	}

	@Override
	public void onTabResume() {
		super.onTabResume();
		listScrollHelper.setPauseWork(false);
	}

	@Override
	public void onTabStop() {
		super.onTabStop();
	}

	/**
	 * Unregistering a receiver that is not registered throws, and the exception is printed and
	 * ignored. The observer is removed last.
	 */
	@Override
	public void onTabDestroy() {
		super.onTabDestroy();
        if(loginReceiver != null){
            try{
                unregisterReceiver(loginReceiver);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
		
		if(friendUpdateReceiver != null){
			try{
				unregisterReceiver(friendUpdateReceiver);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		
		unregisterContactsObserver(this);
	}

	@Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
    	// The list position is used directly as an index into displayItems, with no header offset
    	// subtracted.
    	if (displayItems != null && position < displayItems.size()) {
			Object obj = displayItems.get(position);
			if(obj instanceof GroupBean){
				Intent intent = new Intent(this, GroupDetailActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("group_bean", (GroupBean)obj);
				intent.putExtras(b);
				startActivity(intent);
			} else if(obj instanceof ContactsBean){

            	ContactsBean contactsBean = (ContactsBean)obj;
            	if (contactsBean.getSortKey().equals(getString(R.string.empty_share_contacts))) {
            		Intent i = new Intent(ContactsListActivity.this, SelectContactsShow.class);
            		startActivity(i);				
            	} else {
	            	// Rows with raw contact id 0 have no local contact. A friend-update row opens
	            	// FriendUpdateActivity and logs an analytics event. The user's own row opens
	            	// its card. Any other row is looked up by relation, and the card falls back to
	            	// the stored SnsUser when no local contact is found.
	            	if (contactsBean.getRaw_contact_id() == 0) {//点击需要处理的好友

	                	if(contactsBean.isFriendUpdate(this)) {
	                		Intent intent = new Intent(this, FriendUpdateActivity.class);
	                		intent.putExtra("forward", true);
	                		this.startActivity(intent);
							MobclickAgent.onEvent(this, "contacts_update_from_friends_nums");
	                	} else {
	                    	//自己的名片
	                    	if(contactsBean.isSelf(this)){
                                Intent i = new Intent(ContactsListActivity.this,
                                        PersonCardActivity.class);
	                    		i.putExtra(ConstantsParameter.CONTACTS, contactsBean);
	                    		ContactsListActivity.this.startActivity(i);
	                        } else {
	                        	ContactsBean appContactsBean = SnsShareHelper.getContactByRelation(app,contactsBean.getS_id());
	                        	if (appContactsBean.getRaw_contact_id() != 0) {
	                        		Intent i = new Intent(ContactsListActivity.this, PersonCardActivity.class);
	                        		i.putExtra(ConstantsParameter.CONTACTS, appContactsBean);
	                        		ContactsListActivity.this.startActivity(i);
	                        	} else {
	                                SnsUser user = Config.getDatabaseHelper().getSnsUserDao()
	                                        .findSnsUser(contactsBean.getSns_id(), contactsBean.getS_id());

	                        		Intent intent = new Intent(ContactsListActivity.this, PersonCardActivity.class);
	                        		intent.putExtra(ConstantsParameter.SNS_USER, user);
	                        		ContactsListActivity.this.startActivity(intent);
	                        	}
	                        	
	                        }
	                	}
	                } else {
	                	Intent i = new Intent(ContactsListActivity.this, PersonCardActivity.class);
	                	i.putExtra(ConstantsParameter.CONTACTS, contactsBean);
	                	ContactsListActivity.this.startActivity(i);
	                }
            	}
            }
    	}
    }
    
    /**
     * Always returns false, so the long click counts as not handled.
     */
    @Override
	public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id) {
    	if (displayItems != null && position < displayItems.size()) {
			Object obj = displayItems.get(position);
			if (obj instanceof ContactsBean) {
				ContactsBean contactsBean = (ContactsBean)obj;
				if (contactsBean != null
						&& contactsBean.getRaw_contact_id() == 0
						&& !contactsBean.isFriendUpdate(this)
						&& contactsBean.isSelf(this)) {
				}
			}
		}
		return false;
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // Key handling is delegated to the parent activity that hosts this tab.
        return getParent().onKeyDown(keyCode, event);
    }
	
	/**
	 * There are three cases. If matching is disabled, the query is marked pending and a full load
	 * starts. If a match task is RUNNING, the query is marked pending. Otherwise a MatchSearchTask
	 * starts with the current searchKeyword and clears the pending flag.
	 */
	void startSearchMatch() {
		Log.i("search", "doMatch:" + System.currentTimeMillis());
		if (matchEnabled) {
			if (matchTask != null
					&& matchTask.getStatus() == AsyncTask.Status.RUNNING) {
				pendingMatch = true;
			} else {
				pendingMatch = false;
				SearchParams params = new SearchParams();
				params.query = searchKeyword;
				matchTask = new MatchSearchTask();
				matchTask.setEnabled(false);
				matchTask.searcher = contactsQuery;
				matchTask.setListener(matchCallback);
				matchTask.execute(params);
			}
		} else {
			pendingMatch = true;
			startLoadContacts();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_list);

        findViewById(R.id.header_search_tab).setOnClickListener(this);
        findViewById(R.id.header_edit).setOnClickListener(this);

        this.hintView = (TextView) findViewById(R.id.hint_view);
        // Receivers and the observer are registered before the views and search callbacks are
        // built.
        registerReceivers();
        
        initViews();
        
    }
    
    public void showContentLayout() {
    	contentLayout.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case REQ_MODIFY:{
                    System.out.println("result");
                    // Clearing matchEnabled lets startLoadContacts run. A load task and the
                    // refresh thread are then both started.
                    matchEnabled = false;
                    refreshContacts();
                    reloadContacts();
                    break;
                }
                case REQ_ASSISTANT:{
                    uiHandler.sendEmptyMessage(1);
                    break;
                }
            }
        }
    }
    
    public boolean isContactsEmpty() {
    	synchronized (contacts) {
    		// The caller holds the list's lock, so this read cannot overlap the sort in
    		// buildDisplayList.
    		return contacts == null || contacts.size() == 0;
	    }    
    }
    
    public void scrollToTop() {
    	if (this.contactsListView != null) {
    		this.contactsListView.setSelection(0);
    	}
    }
    
    /**
     * Reports true when the list does not exist yet.
     */
    public boolean isListAtTop() {
    	if(contactsListView == null) {
    		return true;
    	}
    	return contactsListView.getFirstVisiblePosition() == 0;
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Avatar loading pauses only during a fling and resumes in any other state. Both touch
        // scrolling and flinging hide the keyboard.
        if (scrollState == SCROLL_STATE_FLING) {
            listScrollHelper.setPauseWork(true);
        }else{
            listScrollHelper.setPauseWork(false);
        }
		switch (scrollState) {
		case SCROLL_STATE_FLING:
			MainActivity.getInstance().hideKeyboard();
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			MainActivity.getInstance().hideKeyboard();
			break;
		case SCROLL_STATE_IDLE:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.header_search_tab:
            MainActivity.getInstance().openSearch();
            // Opening search hides the contact content, as refreshIfNeeded does.
            findViewById(R.id.contactslist_content_layout).setVisibility(View.GONE);
            break;
            
        case R.id.header_edit: {
            openEditContacts();
        }
            break;
		}
	}

	public void hideHint() {
		hintView.setVisibility(View.GONE);
	}

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * Reloads only when nothing is loaded here and DataManager already holds a contacts
     * collection.
     */
    public void reloadIfEmpty() {
        if (isContactsEmpty() && DataManager.getInstance(this).getContactsAll() != null) {
            reloadContacts();
        }
    }

}
