/*
 * Lets the user link phone contacts to friends on three social platforms, numbered 1 to 3 by
 * sns_id, using two single-choice lists. onCreate loads every contact and every platform user from
 * DataManager, sorts the contacts, and builds a platform filter menu from the platforms the user
 * has bound, starting on the first of them. displayedContacts and displayedUsers are the lists the
 * adapters hold; filtering and search rebuild them in place from allContacts and allUsers and then
 * notify the adapter. showDetailDialog presents the selected pair for confirmation, and
 * bindContact stores a link keyed by the contact's hashed phone numbers.
 */
package so.contacts.hub.ui.more;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.adapter.ContactsAdapter3;
import so.contacts.hub.adapter.SnsUserAdapter2;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.circle.RelationshipManager;
import so.contacts.hub.circle.SnsShareHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.QuickAction;

public class ContactsSNSConnectActivity extends BaseActivity implements
	View.OnClickListener, AbsListView.OnScrollListener {
	private InputMethodManager inputMethodManager;
	LinearLayout friendSearchBar;
	LinearLayout contactSearchBar;
	ImageCache imageCache;
	ImageView refreshButton;

	private ListView contactsListView;
	ListView snsListView;
	private LinearLayout emptyView;
    /**
     * 全部联系人与列表中显示的联系人
     */
    List<ContactsBean> allContacts;
    List<ContactsBean> displayedContacts;

    /**
     * 用户实际看到的数据集，经过查找和过滤后真正显示的好友
     */
    List<SnsUser> displayedUsers;
    /**
     * 所有的绑定信息，完全的数据
     */
    private List<SnsUser> allUsers;
    ContactsAdapter3 contactsAdapter;
    SnsUserAdapter2 snsUsersAdapter;
    LinearLayout unbindPanel, bindPanel;
    ImageView bindButton, syncButton, divider, snsAvatarView;
    TextView displayNameView, snsNameView;
    private EditText searchContactsEdit, searchSnsEdit;
    private ImageView filterButton;
    /**
     * True once startSync has begun a sync; onClick ignores the sync button while it is set.
     */
    boolean syncing;
    /**
     * SNS平台筛选菜单
     */
    QuickAction quickAction;
    /** 用户绑定的SNS平台总数 */
    int bindCount = 0;
    int pendingCount = 0;
    private Handler handler = new ConnectHandler(this);
    /**
     * Platform currently shown in the friend list, 1, 2 or 3 by sns_id; setFilter changes it,
     * while search and searchSnsUsers read it.
     */
    private int filterType = 1;
    private AdapterView.OnItemClickListener contactItemClickListener = new ContactItemClickListener(this);
    private AdapterView.OnItemLongClickListener contactLongClickListener = new ContactItemLongClickListener(this);
    private AdapterView.OnItemClickListener snsItemClickListener = new SnsItemClickListener(this);
    /**
     * One callback shared by every loadFriends request that startSync issues.
     */
    private Config.CallBack syncCallback = new ConnectLoadCallback(this);
    
    /**
     * Rebuilds displayedUsers from allUsers for the given platform, sorts it, and switches the
     * filter icon to match. Any keyword still in the friend search box is then applied again, so
     * the list narrows to matches within the new platform. A value other than 1 to 3 leaves the
     * icon unchanged.
     */
    void setFilter(int filterType) {
    	this.filterType = filterType;
    	List<SnsUser> userList = getUsersBySnsId(this.filterType);
    	displayedUsers.clear();
    	displayedUsers.addAll(userList);
    	Collections.sort(displayedUsers);
    	// The adapter holds displayedUsers itself, so the in-place refill above shows only after
    	// this notify.
    	snsUsersAdapter.notifyDataSetChanged();

    	switch (this.filterType) {
    	case 1:
    		filterButton.setImageResource(R.drawable.sinacircle_icon_weibo);
    		break;
    	case 2:
    		filterButton.setImageResource(R.drawable.sinacircle_icon_tencent);
    		break;
    	case 3:
    		filterButton.setImageResource(R.drawable.sinacircle_icon_renren);
    		break;
    	}
    	String keyword = searchSnsEdit.getText().toString();
    	if (!TextUtils.isEmpty(keyword)) {
    		search(keyword);
    	}
    }

    /**
     * Marks a row as selected or not by swapping between two background drawables.
     */
    void setSelectedBackground(View v, boolean selected) {
    	if (selected) {
    		v.setBackgroundResource(R.drawable.contacts_contentbg2);
    	} else {
    		v.setBackgroundResource(R.drawable.contacts_contentbg1);
    	}
    }

    /**
     * A null list counts as empty, through isEmpty.
     */
    private void toggleEmptyView(ListView listView,View emptyView, @SuppressWarnings("rawtypes") List data) {
    	if (isEmpty(data)) {
    		listView.setVisibility(View.GONE);
    		emptyView.setVisibility(View.VISIBLE);
    	} else {
    		listView.setVisibility(View.VISIBLE);
    		emptyView.setVisibility(View.GONE);
    	}
    }

    /**
     * Runs from onResume, so both lists' empty states match the data each time the screen comes
     * back.
     */
    private void refreshEmptyViews() {
    	toggleEmptyView(contactsListView, findViewById(R.id.contacts_empty_layout), displayedContacts);
    	toggleEmptyView(snsListView, findViewById(R.id.sns_empty_layout), displayedUsers);
    }

    /**
     * 搜索特定的用户
     * @param name 一般是昵称
     */
    void search(String name) {
    	// Always starts from an empty displayedUsers. An empty name restores every user of the
    	// current platform, without the sort that setFilter applies; otherwise only the users
    	// whose match accepts the name are kept.
    	displayedUsers.clear();
    	if (TextUtils.isEmpty(name)) {
    		displayedUsers.addAll(getUsersBySnsId(this.filterType));
    		snsUsersAdapter.notifyDataSetChanged();
    	} else {
    		List<SnsUser> matchUsers = new ArrayList<SnsUser>();
			searchSnsUsers(name, matchUsers);
			if (matchUsers.size()>0) {
				displayedUsers.addAll(matchUsers);
			} else {
				// With no match, the empty view's first child is hidden and its second child, a
				// TextView, gets the no-results text, while the list stays empty.
				emptyView.getChildAt(0).setVisibility(View.GONE);
				((TextView)emptyView.getChildAt(1)).setText("搜索无结果");
			}
    		snsUsersAdapter.notifyDataSetChanged();
    	}
    }

    /**
     * Scans only the current platform's users, in allUsers order, and appends each match to the
     * caller's list.
     */
    private void searchSnsUsers(String key, List<SnsUser> matchUsers) {
    	List<SnsUser> userList = getUsersBySnsId(this.filterType);
    	for (int i=0; i<userList.size(); i++) {
    		SnsUser user = userList.get(i);
    		if (user.match(key)) {
    			matchUsers.add(user);
    		}
    	}
    }

    /**
     * Appends every contact from allContacts that matches the keyword to matchContacts, keeping
     * allContacts order, then passes the matches and the caller's index array to Config.getIndex.
     * Both output containers come from the caller and nothing is cleared here, so a reused list
     * must be emptied beforehand.
     */
    void searchContacts(String keyword, List<ContactsBean> matchContacts,int[] mSelectionIndexer) {
    	List<ContactsBean> contacts = this.allContacts;
    	for (int i = 0; i < contacts.size(); i++) {
    		ContactsBean contacts1 = contacts.get(i);
    		if (contacts1.match(keyword)) {
    			matchContacts.add(contacts1);
    		}
    	}
    	Config.getIndex(matchContacts, mSelectionIndexer);
    }

    /**
     * 显示删除用户绑定关系的弹窗
     */
    void showUnbindDialog(final List<RelationshipBean> relationshipBeans, final ContactsBean contact){
		final CommonDialog dialog = CommonDialogFactory.getListCommonDialog(this);
		dialog.setListAdapter(new SnsRelationshipAdapter(this, relationshipBeans));
		// The dialog lists the given relationships, and the click listener gets the same list,
		// contact and dialog so a tapped row can be resolved against that list.
		dialog.setTitle("解除与" + contact.getDisplay_name() + "的关联");

		dialog.setListViewItemClickListener(new RelationshipUnbindItemClickListener(this, relationshipBeans, contact, dialog));
		dialog.show();
    }

    /**
     * Links the contact only if it has at least one phone number. Each number is passed through
     * ContactsUtils.phoneCrc32, and the list of results goes to RelationshipManager together with
     * the contact and relationship. The contact list is then refreshed, and a success event and
     * toast follow. Without phones nothing is stored, and a failure event and toast are shown.
     */
    void bindContact(ContactsBean contact, RelationshipBean bean) {
    	List<ObjectItem> phonesList = contact.getPhonesList();

		// 对联系人的手机号码逐个处理后用于关联
    	if (phonesList != null && phonesList.size() > 0) {
    		List<String> tels = new ArrayList<String>();
    		for (ObjectItem obj : phonesList) {
    			String tel = obj.getData1().toString();
    			tel = ContactsUtils.phoneCrc32(tel);
    			tels.add(tel);
    		}
    		// 绑定
    		new RelationshipManager(this).addRelationship(this, contact, bean,tels);
    		contactsAdapter.notifyDataSetChanged();
    		MobclickAgent.onEvent(this, "assist_quick_sucess");
    		Toast.makeText(this, "关联成功", Toast.LENGTH_LONG).show();
    	} else {
    		MobclickAgent.onEvent(this, "assist_quick_fail");
    		Toast.makeText(this, "没有手机号码无法关联", Toast.LENGTH_LONG).show();
    	}
    }

    private boolean isEmpty(@SuppressWarnings("rawtypes") List list) {
    	return null == list || list.size() == 0;
    }

    /**
     * Returns a new list on every call, so callers can clear or fill displayedUsers from it
     * without touching allUsers. allUsers must already be loaded, which onCreate does before the
     * first setFilter.
     */
    private List<SnsUser> getUsersBySnsId(int snsId) {
    	List<SnsUser> tmpList = new ArrayList<SnsUser>();
    	for (SnsUser user : this.allUsers) {
    		if (user.sns_id == snsId) {
    			tmpList.add(user);
    		}
    	}
    	return tmpList;
    }

    private void initViews() {
    	findViewById(R.id.bottom_layout).setOnClickListener(this);
    	TextView titleView = (TextView) findViewById(R.id.tab_title);
    	titleView.setText(R.string.title_more_sns_manager);
    	refreshButton = (ImageView) findViewById(R.id.title_right);
    	refreshButton.setImageResource(R.drawable.sinacircle_sync_btn);
    	refreshButton.setVisibility(View.VISIBLE);

        contactsListView = (ListView) findViewById(R.id.listview_contacts);
        snsListView = (ListView) findViewById(R.id.adapter_viewpager);
        emptyView = (LinearLayout) findViewById(R.id.sns_empty_view);
        // The friend list shows emptyView on its own when its adapter has no rows; search and
        // onCreate change that view's children to show specific messages.
        snsListView.setEmptyView(emptyView);

        unbindPanel = (LinearLayout) findViewById(R.id.unbind_panel);
        bindButton = (ImageView) findViewById(R.id.sina_btn);
        syncButton = (ImageView) findViewById(R.id.tencent_btn);
        divider = (ImageView) findViewById(R.id.renren_btn);
        displayNameView = (TextView) findViewById(R.id.sina_label);
        bindPanel = (LinearLayout) findViewById(R.id.bind_panel);
        snsAvatarView = (ImageView) findViewById(R.id.sns_img);
        snsNameView = (TextView) findViewById(R.id.sns_label);

        friendSearchBar = (LinearLayout) findViewById(R.id.friend_search_bar);
        contactSearchBar = (LinearLayout) findViewById(R.id.contact_search_bar);

        searchContactsEdit = (EditText) findViewById(R.id.search_contact_edit);
        searchContactsEdit.setOnFocusChangeListener(new ConnectEditFocusListener(this));
        searchSnsEdit = (EditText) findViewById(R.id.search_sns_edit);
        searchSnsEdit.setOnFocusChangeListener(new ConnectSearchFocusListener(this));

        filterButton = (ImageView) findViewById(R.id.filter_img);
        filterButton.setOnClickListener(this);
    }

    /**
     * 弹出添加关联的弹窗
     */
    final void showDetailDialog() {
		// Builds an OK/Cancel dialog whose expanded frame shows the selected contact's name beside
		// the selected friend's name, avatar and platform badge. Both adapters must have a valid
		// selected position, because those positions index straight into displayedContacts and
		// displayedUsers.
		final CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		dialog.setTitle("关联详情");
		FrameLayout frameLayout = dialog.getExpandFrameLayout();

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout viewLayout = (LinearLayout) inflater.inflate(R.layout.detail_dialog, null);
		dialog.getMessageTextView().setVisibility(View.GONE);
		frameLayout.setVisibility(View.VISIBLE);

		final int selectedContactPosition = contactsAdapter.getSelectedPosition();
		final ContactsBean contact = displayedContacts.get(selectedContactPosition);
    	final int selectedSnsPosition = snsUsersAdapter.getSelectedPosition();
    	final SnsUser user = displayedUsers.get(selectedSnsPosition);

    	TextView nameText = (TextView) viewLayout.findViewById(R.id.name_view);
    	TextView snsNameText = (TextView) viewLayout.findViewById(R.id.sns_name_view);
    	ImageView avatarImg = ((ImageView) viewLayout.findViewById(R.id.sns_avatar_view));
    	ImageView snsTypeImg = ((ImageView) viewLayout.findViewById(R.id.sns_cover_view));

    	nameText.setText(contact.getDisplay_name());
    	snsNameText.setText(user.getName());
    	// The avatar URL gets "/50" appended, and cs_default is passed as both fallback images.
    	Config.Instance().getImageLoader().displayWithDefaults(user.profile_image_url + "/50", avatarImg,
    	getResources().getDrawable(R.drawable.cs_default), getResources().getDrawable(R.drawable.cs_default));
    	// sns_id 1, 2 and 3 pick the weibo, tencent and renren badges by drawable name; any other
    	// id sets no badge.
    	if (user.sns_id == 1) {
    		snsTypeImg.setImageResource(R.drawable.sinacircle_small_weibo);
    	} else if (user.sns_id == 2) {
    		snsTypeImg.setImageResource(R.drawable.sinacircle_small_tencent);
    	} else if (user.sns_id == 3) {
    		snsTypeImg.setImageResource(R.drawable.sinacircle_small_renren);
    	}

    	frameLayout.addView(viewLayout);
		// Both the bind and unbind panels are hidden while the dialog is up.
		bindPanel.setVisibility(View.INVISIBLE);
		unbindPanel.setVisibility(View.INVISIBLE);
		dialog.setCancelButtonClickListener(new ConnectUnbindConfirmListener(this, dialog));
		dialog.getOkButton().setText("关联");
		// Only the OK button, relabelled for linking, carries the chosen user; cancel and
		// dismissal go to separate listeners.
		dialog.setOkButtonClickListener(new ConnectBindConfirmListener(this, user, dialog));
		dialog.setOnCancelListener(new ConnectCancelListener(this));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
    }

    /**
     * 开始执行同步任务
     */
    private void startSync() {
		// Stops with a toast when no network is reported. Otherwise the refresh button spins and
		// is disabled, syncing is set, and one loadFriends request is made for each bound
		// platform, all reporting to syncCallback.
		boolean isMobileNetworkAvailable = NetworkUtils.isNetworkAvailable(this);
		if (!isMobileNetworkAvailable) {
			Toast.makeText(this, R.string.msg_network_unuseable, Toast.LENGTH_SHORT).show();
			return;
		}

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh);
		animation.setInterpolator(new LinearInterpolator());
		refreshButton.startAnimation(animation);
		refreshButton.setEnabled(false);
		syncing = true;
		// 同步的次数等于绑定sns的次数
		SnsShareHelper sns = new SnsShareHelper();
		if (Config.getUser().isBind(1)) {
			sns.loadFriends(this, 1, syncCallback);
		}
		if (Config.getUser().isBind(2)) {
			sns.loadFriends(this, 2, syncCallback);
		}
		if (Config.getUser().isBind(3)) {
			sns.loadFriends(this, 3, syncCallback);
		}
    }

    /**
     * 对联系人排序
     */
    final void sortContacts() {
    	// Puts contacts whose sort key is a single letter A to Z first and all others after, each
    	// group in natural order. Example: keys "B", "#", "A" end up as A, B, #. The list is
    	// reordered in place, so adapters holding it see the new order after a notify; a null list
    	// is left alone.
    	if (displayedContacts != null) {
    		List<ContactsBean> tempList = new ArrayList<ContactsBean>();
    		tempList.addAll(displayedContacts);
    		Collections.sort(tempList);
    		displayedContacts.clear();

    		List<ContactsBean> extraList = new ArrayList<ContactsBean>();
    		List<ContactsBean> nameList = new ArrayList<ContactsBean>();

    		for (int i = 0; i < tempList.size(); i++) {
    			ContactsBean bean = tempList.get(i);
    			// matches requires the whole key to be one upper-case letter, so keys such as "AB"
    			// or "a" go to the trailing group.
    			if (!bean.getSortKey().matches("[A-Z]")) {
    				extraList.add(bean);
    			} else {
    				nameList.add(bean);
    			}
    		}

    		Collections.sort(nameList);
    		Collections.sort(extraList);

    		displayedContacts.addAll(nameList);
    		displayedContacts.addAll(extraList);
    	}
    }

    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
    	case R.id.title_right: // 同步按钮
    		// A tap while syncing does nothing.
    		if (!syncing) {
    			startSync();
    		}
    		break;
    	case R.id.filter_img: // 过滤条件
    		// The filter icon toggles the platform menu open and shut.
    		if (quickAction.isShowing()) {
    			quickAction.dismiss();
    		} else {
    			quickAction.show();
    		}
    		break;
    	case R.id.bottom_layout:
    		finish();
    		break;
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.fragment_sns_manage);
    	initViews();
    	imageCache = ImageConfigs.createAvatarConfig(this, 0.05f, 80);
    	// 列表均为单选
    	contactsListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    	snsListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

    	displayedUsers = new ArrayList<SnsUser>();
    	displayedContacts = new ArrayList<ContactsBean>();
    	inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	// allContacts and allUsers must be set before sortContacts and the setFilter calls below,
    	// which read them.
    	this.allContacts = DataManager.getInstance(this).getContactsAll();
    	this.allUsers = DataManager.getInstance(this).getSnsUserAll();
    	// displayedContacts starts as a copy of every contact, so sorting reorders only the copy
    	// and searchContacts still sees allContacts in load order.
    	displayedContacts.addAll(allContacts);

    	sortContacts();
    	// The adapter is given displayedContacts itself, so in-place changes appear after
    	// notifyDataSetChanged.
    	contactsAdapter = new ContactsAdapter3(this, displayedContacts);
    	contactsListView.setAdapter(contactsAdapter);

    	snsUsersAdapter = new SnsUserAdapter2(this, displayedUsers, imageCache);
    	snsListView.setAdapter(snsUsersAdapter);

    	contactsListView.setOnItemClickListener(contactItemClickListener);
    	snsListView.setOnItemClickListener(snsItemClickListener);

    	snsListView.setOnScrollListener(this);
    	contactsListView.setOnScrollListener(this);
    	contactsListView.setOnItemLongClickListener(contactLongClickListener);
    	refreshButton.setOnClickListener(this);

    	searchContactsEdit.addTextChangedListener(new ConnectSearchWatcher(this));
    	searchSnsEdit.addTextChangedListener(new ConnectSnsSearchWatcher(this));

    	/*
       	 * 初始化SNS平台筛选菜单
       	 */
    	boolean bindSina = Config.getUser().isBindSina();
    	boolean bindTencent = Config.getUser().isBindTencent();
    	boolean bindRenren = Config.getUser().isBindRenren();

       	LayoutInflater inflater = LayoutInflater.from(this);
       	quickAction = new QuickAction(filterButton);

       	// The renren menu row is inflated up front but added only when that platform is bound.
       	View renrenView = inflater.inflate(R.layout.quick_action_item_vertical, null);
       	// Platforms are added in the order 1, 2, 3, and the first bound one becomes the starting
       	// filter: tencent is selected only without sina, and renren only without either. Example:
       	// with tencent and renren bound, bindCount ends at 2 and the list starts on platform 2.
       	if (bindSina) {
       		this.bindCount++;
       		View link = inflater.inflate(R.layout.quick_action_item_vertical, null);
       		TextView sinaText = (TextView) link.findViewById(R.id.action_name);
       		sinaText.setText(R.string.sina_weibo);
       		sinaText.setClickable(true);
       		sinaText.setOnClickListener(new ConnectOption1ClickListener(this));

       		quickAction.addItem(link);
       		quickAction.onItemSelected(link);
       		setFilter(1);
       	}
       	if (bindTencent) {
       		this.bindCount++;
       		View qweiboView = inflater.inflate(R.layout.quick_action_item_vertical, null);
       		TextView qweiboText = (TextView) qweiboView.findViewById(R.id.action_name);
       		qweiboText.setText(R.string.tencent_qweibo);
       		qweiboText.setClickable(true);
       		qweiboText.setOnClickListener(new ConnectOption2ClickListener(this));

       		quickAction.addItem(qweiboView);
       		if (!bindSina) {
       			setFilter(2);
       			quickAction.onItemSelected(qweiboView);
       		}
      	}
       	if (bindRenren) {
       		this.bindCount++;
       		TextView renrenText = (TextView) renrenView.findViewById(R.id.action_name);
       		renrenText.setText(R.string.renren_sns);
       		renrenText.setClickable(true);
       		renrenText.setOnClickListener(new ConnectDismissListener(this));

       		quickAction.addItem(renrenView);
       		if (!bindTencent && !bindSina) {
       			setFilter(3);
       			quickAction.onItemSelected(renrenView);
				}
    	}

    	// With no platform users at all, the friend empty view hides its first child and shows the
    	// no-friends text instead.
    	if (allUsers == null || allUsers.size() == 0) {
    		emptyView.getChildAt(0).setVisibility(View.GONE);
			((TextView)emptyView.getChildAt(1)).setText("你还没有好友");
    	}
    	// Posts message 1 to ConnectHandler after half a second.
    	handler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	refreshEmptyViews();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
    		int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	// A scroll in either list hides the soft keyboard for both search boxes while the input
    	// method is active.
    	if (inputMethodManager.isActive()) {
    		inputMethodManager.hideSoftInputFromWindow(
    		searchContactsEdit.getWindowToken(),
    		InputMethodManager.HIDE_NOT_ALWAYS);
    		inputMethodManager.hideSoftInputFromWindow(
    		searchSnsEdit.getWindowToken(),
    		InputMethodManager.HIDE_NOT_ALWAYS);
    	}
    }
}
