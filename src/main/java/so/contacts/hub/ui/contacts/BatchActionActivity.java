/*
 * Lets the user pick contacts, either from all contacts (groupId 0) or from one group, and then
 * delete them or send them a group SMS. onCreate builds views, listeners and search objects and
 * starts BatchRefreshRunnable on a new thread. loadContacts and sortAndIndex fill and order
 * allContacts, which backs contactsAdapter and the index bar. Selection is kept in two parallel
 * lists, positions in allContacts and the matching beans, updated by toggleSelection and
 * toggleSelectAll. Typing runs filterContacts and startSearch, which runs a ClearSearchTask while
 * isSearchMode is false and a MatchSearchTask otherwise.
 */
package so.contacts.hub.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.R;
import so.contacts.hub.adapter.ContactSearchAdapter;
import so.contacts.hub.adapter.ContactsAdapter4;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.core.Config;
import so.contacts.hub.ui.BaseActivity;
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
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.IndexBarContacts;
import so.contacts.hub.widget.ProgressDialog;

public class BatchActionActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener {

    /**
     * From the intent extra "group_id", defaulting to 0. 0 selects all contacts and any other
     * value selects one group.
     */
    public long groupId;

    private String groupName;

    /**
     * Taken from the intent extra "selected_contact". scrollToPending consumes it, and
     * toggleSelection moves it to the toggled row while it is still set.
     */
    ContactsBean scrollTarget;

    private LinearLayout titleLayout;

    private TextView titleView;

    private ImageView backButton;

    private RelativeLayout backLayout;

    RelativeLayout searchLayout;

    ImageView clearButton;

    private ImageView searchButton;

    View headerBar;

    ListView contactsList;

    public IndexBarContacts indexBar;

    /**
     * Backs contactsAdapter. For a group it holds one cloned entry per phone number, so one person
     * can fill several rows.
     */
    List<ContactsBean> allContacts = new LinkedList<ContactsBean>();

    /**
     * Maps a section's first row position to its title, the inverse of the adapter's sectionMap;
     * the same map object is handed to indexBar.
     */
    public Map<Integer, String> indexMap = new HashMap<Integer, String>();

    /**
     * Kept in step with selectedPositions, where entry n here is the bean at the position added at
     * the same time.
     */
    public List<ContactsBean> selectedContacts = new LinkedList<ContactsBean>();

    public List<Integer> selectedPositions = new ArrayList<Integer>();

    String[] sectionTitles = Config.SECTION_ADD_CONTACTS;

    /**
     * One slot per section title, passed to the adapter on every refresh.
     */
    private int[] sectionCounts = new int[sectionTitles.length];

    ContactsAdapter4 contactsAdapter;

    public ListView searchList;

    public ContactSearchAdapter searchAdapter;

    EditText searchInput;

    public ImageCache effect;

    public PinyinSearch taskConfig;

    private View actionBar;

    private View normalActions;

    private View groupActions;

    ProgressDialog progressDialog;

    private ImageView selectAllIcon;

    ArrayList<ContactsBean> resultContacts = new ArrayList<ContactsBean>();

    /**
     * The current search text with all spaces removed.
     */
    public String keyword = "";

    /**
     * Set when a search is requested but cannot start now; the task callbacks use it to rerun the
     * search.
     */
    boolean searchPending = false;

    boolean isSearchMode = false;

    private boolean allSelected = false;

    AsyncSearchTask searchTask;

    private AsyncSearchTask loadTask;

    private SearchTaskListener loadCallback;

    private SearchTaskListener searchCallback;

    Handler uiHandler = new BatchActionHandler(this);

    View.OnTouchListener touchListener = new BatchTouchListener(this);

    /* 将展开号码后的联系人追加到列表，并返回该列表 */
    private List<ContactsBean> appendContacts(List<ContactsBean> contactsList, boolean mobileOnly) {
        if (contactsList != null && !contactsList.isEmpty()) {
            List<ContactsBean> expandList = expandPhones(contactsList, mobileOnly);
            if (expandList != null && expandList.size() > 0) {
                allContacts.addAll(expandList);
            }
        }

        return allContacts;
    }

    /**
     * With mobileOnly false every number passes; otherwise the number must pass isMobileNumber.
     */
    private boolean matchesMobile(boolean mobileOnly, String mobilePhone) {
        return !mobileOnly || ContactsUtils.isMobileNumber(mobilePhone);
    }

    /**
     * Builds one clone per phone item, with mobile_number set to that number. A contact with two
     * phone items and mobileOnly false yields two clones. In mobileOnly mode the number is
     * formatted before it is checked and stored.
     */
    private List<ContactsBean> expandPhones(List<ContactsBean> contactsList, boolean mobileOnly) {
        List<ContactsBean> searchList = new ArrayList<ContactsBean>();
        if (contactsList != null && !contactsList.isEmpty()) {
            for (ContactsBean contact : contactsList) {
                for (ObjectItem item : contact.getPhonesList()) {
                    String phone = item.getData1();
                    if (mobileOnly) {
                        phone = ContactsUtils.formatPhoneNumber(phone);
                    }

                    if (matchesMobile(mobileOnly, phone)) {
                        ContactsBean c = contact.clone();
                        c.mobile_number = phone;
                        searchList.add(c);
                    }
                }
            }
        }
        return searchList;
    }


    /**
     * For all contacts (groupId 0) only the action_clear view is shown; for a group only
     * action_send is shown.
     */
    private void updateActionBar() {
        if (groupId == 0) {
            groupActions.setVisibility(View.VISIBLE);
            normalActions.setVisibility(View.GONE);
        } else {
            groupActions.setVisibility(View.GONE);
            normalActions.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts from the base title and appends the selected-count suffix only when something is
     * selected; setText resets any earlier suffix.
     */
    final synchronized void updateTitle() {
        if (groupId == 0) {
            titleView.setText(R.string.title_activity_contacts);
        } else {
            titleView.setText(groupName);
        }

        if (selectedContacts != null && selectedContacts.size() > 0) {
            titleView.append(getString(R.string.addContacts_titlebar, selectedContacts.size()));
        }
    }

    /**
     * Must run before setupAdapters and updateTitle, which use these views. Of the select-all
     * icon's padding, only the right side is replaced.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.TopBarTitle);
        titleLayout = (LinearLayout) findViewById(R.id.TopBarTitleLayout);

        backButton = (ImageView) findViewById(R.id.TopBarBackButton);
        headerBar = findViewById(R.id.title);

        actionBar = findViewById(R.id.secondary_top_action_bar);
        normalActions = findViewById(R.id.action_send);
        groupActions = findViewById(R.id.action_clear);
        backLayout = (RelativeLayout) findViewById(R.id.TopBarBackButtonLayout);
        searchLayout = (RelativeLayout) findViewById(R.id.search_actionbar);
        clearButton = (ImageView) findViewById(R.id.clearImgLeft);
        searchButton = (ImageView) findViewById(R.id.cancelSearchLeft);

        contactsList = (ListView) findViewById(R.id.contact_list);

        indexBar = (IndexBarContacts) findViewById(R.id.indexbar);
        indexBar.setIndexes(sectionTitles, indexMap);
        searchInput = (EditText) findViewById(R.id.word);
        selectAllIcon = (ImageView) findViewById(R.id.enterIcon);
        selectAllIcon.setImageResource(R.drawable.check_selector);

        selectAllIcon.setPadding(selectAllIcon.getPaddingLeft(), selectAllIcon.getPaddingTop(),
                getResources().getDimensionPixelSize(R.dimen.icon_padding_size), selectAllIcon.getPaddingBottom());
        selectAllIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Runs initCallbacks first so both listeners exist before any task can be started.
     */
    private void setupAdapters() {
        initCallbacks();

        searchList = (ListView) findViewById(R.id.searchlistView);
        searchAdapter = new ContactSearchAdapter(this, new ArrayList<ContactsBean>());
        searchList.setAdapter(searchAdapter);

        // taskConfig is the PinyinSearch instance shared by both task kinds; onCreate later sets
        // its custom-list flag.
        if (taskConfig == null) {
            taskConfig = PinyinSearch.getInstance(this);
            taskConfig.setMobileOnly(false);
        }

        contactsAdapter = new ContactsAdapter4(this, allContacts);
        contactsList.setAdapter(contactsAdapter);

        backButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        actionBar.setOnClickListener(this);
        normalActions.setOnClickListener(this);
        groupActions.setOnClickListener(this);
        selectAllIcon.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        contactsList.setOnItemClickListener(this);
        searchList.setOnItemClickListener(this);

        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnFocusChangeListener(this);

        contactsList.setOnTouchListener(touchListener);
        searchList.setOnTouchListener(touchListener);

        indexBar.setOnIndexChangeListener(new BatchIndexChangeListener(this));
        indexBar.setOnTouchListener(new IndexBarTouchListener2(this));

        // This replaces the listener set above, so taps in searchList reach BatchItemClickListener
        // and not onItemClick.
        searchList.setOnItemClickListener(new BatchItemClickListener(this));
    }

    private void initCallbacks() {
        loadCallback = new BatchRequestCallback(this);
        searchCallback = new BatchSyncCallback(this);
    }

    /**
     * Does nothing while in search mode or while an earlier load task is running. The task is
     * given an empty params array and reports to searchCallback.
     */
    private void startLoad() {
        if (!isSearchMode) {
            if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                loadTask = new ClearSearchTask();
                loadTask.setEnabled(false);
                loadTask.searcher = taskConfig;
                loadTask.setListener(searchCallback);
                loadTask.execute(new SearchParams[0]);
            }
        }
    }

    private void loadDataInBackground() {
        new Thread(new BatchRefreshRunnable(this)).start();
    }

    /**
     * indexOf finds the target by equals. A null or missing target gives position 0, the top of
     * the list. The target is cleared after one use.
     */
    final void scrollToPending() {
        int position = -1;
        if (scrollTarget != null) {
            position = allContacts.indexOf(scrollTarget);
            scrollTarget = null;
        }

        if (position < 0) {
            position = 0;
        }

        contactsList.setSelection(position);
    }

    /**
     * For a group, each contact is expanded into one row per phone number. A null or empty fetch
     * leaves allContacts as it was, without clearing it.
     */
    final void loadContacts() {
        List<ContactsBean> contactList;
        //All contacts
        if (groupId == 0) {
            DataManager dm = DataManager.getInstance(getApplicationContext());
            contactList = dm.getContactsAll();
        } else {
            GroupManager gm = GroupManager.getInstance();
            contactList = gm.getGroupContacts((Context) this, groupId);
        }
        if (contactList != null && !contactList.isEmpty()) {
            allContacts.clear();

            if (groupId == 0) {
                allContacts.addAll((contactList));
            } else {
                allContacts = appendContacts(contactList, false);
            }
        }
    }

    /**
     * After sorting, entries whose sort key is not exactly one letter A to Z move to the end, each
     * part keeping its order. Keys sorted as "#", "A", "B" end up as "A", "B", "#".
     */
    final void sortAndIndex() {
        Collections.sort(allContacts);

        List<ContactsBean> letterList = new ArrayList<ContactsBean>();
        List<ContactsBean> symbolList = new ArrayList<ContactsBean>();
        for (int i = 0; i < allContacts.size(); i++) {
            ContactsBean bean = allContacts.get(i);
            if (!bean.getSortKey().matches("[A-Z]")) {
                symbolList.add(bean);
            } else {
                letterList.add(bean);
            }
        }

        allContacts.clear();
        allContacts.addAll(letterList);
        allContacts.addAll(symbolList);
        // 创建Map，value为section的起始index
        Map<String, Integer> sectionMap = ContactsUtils.buildSortIndexMap(allContacts);

        // 索引条的索引Map的key为index
        indexMap.clear();
        // Inverts the map: {"A":0, "B":1} becomes {0:"A", 1:"B"}, so the index bar can look up a
        // title by row position.
        for (Map.Entry<String, Integer> entry : sectionMap.entrySet()) {
            indexMap.put(entry.getValue(), entry.getKey());
        }

        // 刷新通讯录列表
        if (contactsAdapter == null) {
            contactsAdapter = new ContactsAdapter4(this, allContacts);
            contactsList.setAdapter(contactsAdapter);
        }
        // The cast expects buildSortIndexMap to return a HashMap.
        contactsAdapter.sectionMap = (HashMap<String, Integer>) sectionMap;

        refreshAdapter();

        // 更新搜索文本框
        searchInput.setHint(getString(R.string.search_contact_hint, contactsAdapter.getCount()));
    }

    private void refreshAdapter() {
        contactsAdapter.updateData(allContacts, sectionCounts, sectionTitles);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.TopBarBackButton:
        case R.id.TopBarBackButtonLayout:
            finish();
            break;
        case R.id.cancelSearchLeft:
            exitSearch();
            break;
        case R.id.clearImgLeft:
            // If there is text, only the text is cleared. If the field is already empty, the
            // search bar closes, but the lists and index bar keep their current visibility, unlike
            // exitSearch.
            this.findViewById(R.id.clean_btn).setVisibility(View.GONE);
            if (searchInput != null) {
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    searchInput.getText().clear();
                } else {
                    KeyboardUtils.hideSoftInput(searchInput);
                    titleLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                    searchInput.getText().clear();
                    searchInput.clearFocus();
                    headerBar.setVisibility(View.VISIBLE);
                }
            }
            break;
        case R.id.secondary_top_action_bar:
            enterSearch();
            break;
        case R.id.enterIcon:
            toggleSelectAll();
            break;
        case R.id.action_send:
            sendMessage();
            break;
        case R.id.action_clear:
            showDeleteConfirm();
            break;
        }
    }

    /**
     * Flips the all-selected flag and rebuilds both selection lists from the adapter's items, in
     * adapter order, or leaves them empty when deselecting.
     */
    private void toggleSelectAll() {
        if (contactsAdapter != null) {
            allSelected = !allSelected;
            selectedPositions.clear();
            selectedContacts.clear();

            if (allSelected) {
                for (int i = 0; i < contactsAdapter.getCount(); i++) {
                    selectedPositions.add(new Integer(i));
                    selectedContacts.add((ContactsBean) contactsAdapter.getItem(i));
                }
                selectAllIcon.setImageDrawable(getResources().getDrawable(R.drawable.checked_state));
            } else {
                selectAllIcon.setImageDrawable(getResources().getDrawable(R.drawable.check_state));
            }

            updateTitle();
            contactsAdapter.refreshSelection();
        }
    }

    /**
     * Shows a dialog only when something is selected; its OK button hands over to
     * BatchClearClickListener.
     */
    private void showDeleteConfirm() {
        if (selectedContacts != null && selectedContacts.size() > 0) {
            CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
            dialog.setTitle(R.string.quit_remove_title);
            dialog.getMessageTextView().setText(getString(R.string.quit_remove_msg, selectedContacts.size()));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOkButtonClickListener(new BatchClearClickListener(this, dialog));
            dialog.setCancelButtonClickListener(new CancelDialogClickListener(this, dialog));
            dialog.show();
        }
    }

    /**
     * Null contacts and empty numbers are skipped, and duplicate numbers are kept.
     */
    private void sendMessage() {
        List<String> mobileNums = new ArrayList<String>(selectedContacts.size());
        for (ContactsBean contact : selectedContacts) {
            if (contact != null && !TextUtils.isEmpty(contact.mobile_number)) {
                mobileNums.add(contact.mobile_number);
            }
        }

        ContactsUtils.sendGroupSms(this, mobileNums);
    }

    /**
     * Views are found before the title and action bar are set, and setupAdapters creates
     * taskConfig before its custom-list flag is set below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact_batch_action);

        Intent intent = this.getIntent();
        groupId = intent.getLongExtra("group_id", 0);
        scrollTarget = (ContactsBean) intent.getExtras().getSerializable("selected_contact");

        groupName = GroupManager.getInstance().getGroupTitle(this, groupId);

        effect = ImageConfigs.createAvatarConfig((Context) this, 0.05F, 180);

        initViews();
        updateTitle();
        updateActionBar();

        setupAdapters();
        loadDataInBackground();

        // Group rows are the expanded list built here, so searches use the custom list only for
        // groups.
        if (groupId != 0) {
            taskConfig.setUseCustomList(true);
        } else {
            taskConfig.setUseCustomList(false);
        }

        taskConfig.setMobileOnly(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Key code 4 is the Back key. While the search bar is open, Back closes it and restores
        // the full list instead of leaving the screen.
        if (headerBar.getVisibility() == View.GONE && searchInput.getVisibility() == View.VISIBLE && keyCode == 4) {
            titleLayout.setVisibility(View.VISIBLE);
            headerBar.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            searchInput.setText("");
            searchList.setVisibility(View.GONE);
            contactsList.setVisibility(View.VISIBLE);
            KeyboardUtils.hideSoftInput(searchInput);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * Spaces are stripped first, so "a b" searches "ab". A null or blank result only switches back
     * to the full list and starts no search.
     */
    public void filterContacts(String filter) {
        keyword = filter;
        if (keyword != null) {
            keyword = keyword.replaceAll(" ", "");
        }

        if (!TextUtils.isEmpty(keyword)) {
            if (searchList.getVisibility() != View.VISIBLE) {
                searchList.setVisibility(View.VISIBLE);
                contactsList.setVisibility(View.GONE);
                indexBar.setVisibility(View.GONE);
            }

            startSearch();
        } else {
            contactsList.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);
            indexBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When not in search mode, the request is remembered and a load task is started instead.
     * Otherwise a new MatchSearchTask starts unless one is running, in which case the keyword is
     * left pending for the callback.
     */
    protected void startSearch() {
        if (!isSearchMode) {
            searchPending = true;
            startLoad();
            return;
        }

        if (searchTask == null || searchTask.getStatus() != AsyncTask.Status.RUNNING) {
            searchPending = false;
            SearchParams params = new SearchParams();
            params.query = keyword;
            searchTask = new MatchSearchTask();
            searchTask.setEnabled(false);
            searchTask.searcher = taskConfig;
            searchTask.setListener(loadCallback);
            searchTask.execute(params);
        } else {
            searchPending = true;
        }
    }

    /**
     * Restores the non-search layout and clears the text; the clean button is hidden as well.
     */
    final void exitSearch() {
        KeyboardUtils.hideSoftInput(searchInput);
        titleLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        searchInput.getText().clear();
        searchInput.clearFocus();
        headerBar.setVisibility(View.VISIBLE);
        contactsList.setVisibility(View.VISIBLE);
        searchList.setVisibility(View.GONE);
        indexBar.setVisibility(View.VISIBLE);
        this.findViewById(R.id.clean_btn).setVisibility(View.GONE);
    }

    private void enterSearch() {
        titleLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        headerBar.setVisibility(View.GONE);
        searchInput.requestFocus();
        KeyboardUtils.showSoftInput(searchInput);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        toggleSelection((ContactsBean) parent.getAdapter().getItem(position));
    }

    /**
     * indexOf gives the first entry equal to contact. The loop then scans forward for the first
     * entry with the same raw contact id and the same mobile_number, which picks the row for the
     * tapped number. If mobile_number is null, nothing matches and the indexOf result is kept.
     */
    public synchronized void toggleSelection(ContactsBean contact) {
        int position = -1;

        // 定位至当前联系人
        position = allContacts.indexOf(contact);

        // 找到同一联系人中号码相同的那一项
        for (int i = position; i < allContacts.size(); i++) {
            ContactsBean bean = allContacts.get(i);
            if (bean.getRaw_contact_id() == contact.getRaw_contact_id()) {
                if (contact.mobile_number == null || !contact.mobile_number.equals(bean.mobile_number)) {
                    continue;
                }

                position = i;
                break;
            }
        }

        // Boxing makes List.remove(Object) remove the value. remove(int) would remove by index, so
        // position 3 would drop the fourth entry.
        if (selectedPositions.contains(new Integer(position))) {
            selectedPositions.remove(new Integer(position));
            selectedContacts.remove(allContacts.get(position));
        } else {
            selectedPositions.add(new Integer(position));
            selectedContacts.add(allContacts.get(position));
        }

        // switch the select-all icon
        if (selectedPositions.size() == allContacts.size()) {
            selectAllIcon.setImageDrawable(getResources().getDrawable(R.drawable.checked_state));
            allSelected = true;
        } else {
            selectAllIcon.setImageDrawable(getResources().getDrawable(R.drawable.check_state));
            allSelected = false;
        }

        updateTitle();

        if (scrollTarget != null) {
            scrollTarget = allContacts.get(position);
        }
        refreshAdapter();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * The dialog can be cancelled with Back but not by touching outside it.
     */
    private void createProgressDialog() {
        progressDialog = ProgressDialog.show(this, "删除中...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The progress dialog is created once and reused; the deletion itself runs in
     * BatchDeleteRunnable through Config.execute.
     */
    void deleteContacts(List<ContactsBean> contacts) {
        if (progressDialog == null) {
            createProgressDialog();
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        Config.execute(new BatchDeleteRunnable(this, contacts));
    }
}
