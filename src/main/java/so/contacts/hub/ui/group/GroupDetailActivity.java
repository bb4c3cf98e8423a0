/*
 * Shows the members of one group, passed in the intent as a GroupBean under "group_bean", and lets
 * the user change the group and its members. onCreate reads the group, looks up the views and
 * calls loadContacts, which clears the list and starts a LoadContactsThread. refreshContactList
 * rebuilds the adapter and section index from the shared contacts list, and removeContact edits
 * that same list. Add, batch, rename, delete and ringtone actions start from the title buttons,
 * the QuickAction menu or dialogs whose OK buttons are separate listener classes. onActivityResult
 * handles the add-contacts result (request 1) and the ringtone result (request 111).
 */
package so.contacts.hub.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.imageloader.ImageLoader;
import com.imageloader.builder.ImageLoaderBuilder;
import so.contacts.hub.R;
import so.contacts.hub.adapter.ContactListAdapter;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.GroupBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.database.ContactRingtoneUpdater;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.GroupManager;
import so.contacts.hub.helper.RingtoneHelper;
import so.contacts.hub.prefs.NormalPrefs;
import so.contacts.hub.util.ActivityTracker;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.ui.contacts.BatchActionActivity;
import so.contacts.hub.ui.contacts.ContactsSelectActivity;
import so.contacts.hub.ui.person.PersonCardActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.IndexBarContacts;
import so.contacts.hub.widget.ProgressDialog;
import so.contacts.hub.widget.QuickAction;

public class GroupDetailActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Holds the group name followed by the member count in brackets, set in bindListeners.
	 */
	TextView titleView;

	private ListView listView;
	private ContactListAdapter adapter;// 适配器
	private LinearLayout loadingView;
	private TextView emptyView;
	private ImageView addButton, batchButton, menuButton;
	/**
	 * Maps a list position to its section name, the inverse of the sort index map;
	 * initSectionIndex rebuilds it on each non-empty refresh.
	 */
	public Map<Integer, String> sectionIndex = new HashMap<Integer, String>();
	/**
	 * Its length sets the size of the zero-filled counts array passed to setSectionData.
	 */
	private final String[] sectionNames = Config.SECTION_ADD_CONTACTS;
	public IndexBarContacts indexBar;
	private final Map<String, String> extraMap = null;
	
	//group data
	GroupBean group;
	
	// 用于存放联系人
	ArrayList<ContactsBean> contacts;
	
	/**
	 * Replaced by a new QuickAction each time the menu button is tapped.
	 */
	QuickAction menu;
	public ImageLoader helper;

	
	private Activity activity;

	ProgressBar progressBar;

	/**
	 * loadThread comes from startLoadThread; reloadThread comes from loadContacts and is the one
	 * interrupted in onDestroy.
	 */
	Thread loadThread = null;
	Thread reloadThread = null;
	
	/**
	 * Created lazily by showProgressDialog and reused by startLoadThread.
	 */
	ProgressDialog progressDialog;
	
	private RingtoneHelper ringtoneManager;

	final Handler handler = new DetailHandler(this);

	/**
	 * The dialog ignores outside touches, so it only closes through its buttons; the message puts
	 * the contact's display name in 【】 between the prefix and suffix strings and ends with "?".
	 */
	private void showRemoveContactDialog(final ContactsBean contactBean) {
		final CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		OnClickListener okListener = new RemoveContactListener(this, dialog, contactBean);

		dialog.setOkButtonClickListener(okListener);
		dialog.setTitle(getResources().getString(R.string.remove_contact_title));
		dialog.getMessageTextView().setText(
				getResources().getString(R.string.remove_contect_msg_prefix) + "【"
						+ contactBean.getDisplay_name() + "】"
						+ getResources().getString(R.string.remove_contect_msg_suffix)+"?");
		dialog.show();
	}

	/**
	 * The back key can dismiss the dialog, but a touch outside it cannot.
	 */
	private void showProgressDialog() {
		progressDialog = ProgressDialog.show(this, getResources().getString(R.string.hub_progress_msg));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Removes the member from the group's stored data first, then from the in-memory list, so the
	 * refresh that follows draws the list without that member; if it was the last one,
	 * refreshContactList shows the empty view.
	 */
	final void removeContact(ContactsBean contactBean) {
		GroupManager.getInstance().removeContactFromGroup(this, contactBean, group.getGroup_id());
		contacts.remove(contactBean);
		refreshContactList();
	}

	/**
	 * When a list already exists, it is emptied and a fresh adapter is set on it, so old rows
	 * disappear while the thread loads; the thread is kept in reloadThread so onDestroy can
	 * interrupt it.
	 */
	private void loadContacts() {
		loadingView.setVisibility(View.VISIBLE);
		if (contacts != null) {
			contacts.clear();
			adapter = new ContactListAdapter(this, contacts);
			listView.setAdapter(adapter);
		}
		reloadThread = new LoadContactsThread(this);
		reloadThread.start();
	}

	private void initData() {
		
		activity = this;
		
		ringtoneManager = RingtoneHelper.getInstance(activity);
		
		Intent intent = getIntent();
		
		// A missing GroupBean shows a data-error toast and finishes the activity; the image loader
		// is only built for a valid group.
		group = (GroupBean)intent.getExtras().getSerializable("group_bean");

		if (group == null) {
			Toast.makeText(this, getResources().getString(R.string.hub_data_exception), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			helper = new ImageLoaderBuilder(this).build();
		}
		
	}
	
	/**
	 * Only looks up views and sets the scroll listener; click listeners are attached separately in
	 * bindListeners.
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.screen_title);
		progressBar = (ProgressBar) findViewById(R.id.personal_data_progress);
		listView = (ListView) findViewById(R.id.contacts_list);

		emptyView = (TextView) findViewById(R.id.group_empty_listview);
		loadingView = (LinearLayout) findViewById(R.id.loading);

		addButton = (ImageView) findViewById(R.id.screan_right_button);
		batchButton = (ImageView) findViewById(R.id.screan_leftright_button);
		menuButton = (ImageView) findViewById(R.id.screan_left_button);
		
		indexBar = (IndexBarContacts) findViewById(R.id.group_index_bar);
		
		listView.setOnScrollListener(this);
	}
	
	/**
	 * Needs group and contacts to be non-null because the title reads contacts.size(); a group
	 * named "Family" with 3 members gets the title "Family(3)".
	 */
	final void bindListeners() {
		findViewById(R.id.screen_back).setOnClickListener(this);
		addButton.setOnClickListener(this);
		batchButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);

		titleView.setText(group.getGroup_name()+"("+contacts.size()+")");

		listView.setOnItemClickListener(this);
		indexBar.setVisibility(View.GONE);
	}
	
	/**
	 * Anchors the menu on menuButton and adds three items in this order: add, batch, delete, each
	 * inflated from the same item layout with its own listener.
	 */
	private void initMenu() {
		menu = new QuickAction(menuButton);
		menu.setOnDismissListener(new MenuDismissListener(this));

		LayoutInflater inflater = LayoutInflater.from(this);
		View view_add = inflater.inflate(R.layout.hub_action_bottom_item, null);
		((TextView) view_add.findViewById(R.id.action_bottom_item_text))
				.setText(getResources().getString(R.string.hub_group_add));
		view_add.setOnClickListener(new AddMenuItemListener(this));

		View view_batch = inflater.inflate(R.layout.hub_action_bottom_item, null);
		((TextView) view_batch.findViewById(R.id.action_bottom_item_text))
				.setText(getResources().getString(R.string.hub_group_batch));
		view_batch.setOnClickListener(new BatchMenuItemListener(this));

		View view_delete = inflater.inflate(R.layout.hub_action_bottom_item, null);
		((TextView) view_delete.findViewById(R.id.action_bottom_item_text))
				.setText(getResources().getString(R.string.hub_group_delete));
		view_delete.setOnClickListener(new DeleteMenuItemListener(this));

		menu.addItem(view_add);
		menu.addItem(view_batch);
		menu.addItem(view_delete);
	}
	
	/**
	 * With no contacts, it keeps the current adapter, gives it zero section counts, hides the
	 * index bar and batch button, shows the empty view and returns early; otherwise it rebuilds
	 * the section index and the adapter.
	 */
	final void refreshContactList() {
		ArrayList<ContactsBean> currentList = new ArrayList<ContactsBean>();
		List<List<Integer>> currentLocation = new ArrayList<List<Integer>>();
		// 如果联系人列表数据为空的情况
		if (contacts == null || contacts.size() == 0) {
			loadingView.setVisibility(View.GONE);
			if (adapter != null) {
				// contacts may be null here when setSectionData is called.
				adapter.setSectionData(contacts, new int[sectionNames.length], sectionNames);
			}
			if (contacts == null || contacts.size() == 0) {
				indexBar.setVisibility(View.GONE);
				batchButton.setVisibility(View.INVISIBLE);
				emptyView.setVisibility(View.VISIBLE);
			}
			return;
		}

		// currentList refers to contacts itself, so the adapter holds the same list that
		// removeContact and onItemClick use.
		currentList = contacts;

		Map<String, Integer> map = ContactsUtils.buildSortIndexMap(contacts);
		initSectionIndex(map);
		adapter = new ContactListAdapter(this, currentList);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);

		// The cast needs buildSortIndexMap to return a HashMap; any other Map type throws
		// ClassCastException here.
		adapter.sectionMap = (HashMap<String, Integer>) map;

		adapter.initIndex();

		adapter.setSectionData(contacts, new int[sectionNames.length], sectionNames);
		if (contacts.size() == 0) {
			batchButton.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			batchButton.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		loadingView.setVisibility(View.GONE);
	}

	// 以位置为键，分组名为值
	private void initSectionIndex(Map<String, Integer> map) {
		sectionIndex.clear();
		for (Map.Entry<String, Integer> m : map.entrySet()) {
			sectionIndex.put(m.getValue(), m.getKey());
		}
	}

	/*
	 * 群组改名
	 */
	final void showRenameDialog() {
		final CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		dialog.setCanceledOnTouchOutside(true);

		FrameLayout contentLayout = dialog.getExpandFrameLayout();

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.hub_rename, null);
		final EditText editText = (EditText) view.findViewById(R.id.hub_rename_ext);
		contentLayout.addView(view);
		contentLayout.setVisibility(View.VISIBLE);
		OnClickListener okListener = new RenameConfirmListener(this,editText,dialog);
		dialog.setOkButtonClickListener(okListener);
		dialog.setTitle(getResources().getString(R.string.hub_rename));
		dialog.getMessageTextView().setVisibility(View.GONE);
		dialog.show();
	}

	/*
	 * 删除群组
	 */
	final void showDeleteGroupDialog() {
		final CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(this);

		OnClickListener okListener = new DeleteGroupConfirmListener(this,dialog);

		dialog.setOkButtonClickListener(okListener);
		dialog.setTitle(getResources().getString(R.string.hub_group_delete));
		dialog.getMessageTextView().setText(
				getResources().getString(R.string.hub_group_delete) + "【" + group.getGroup_name()
						+ "】" + "," + getResources().getString(R.string.hub_group_delete_warn));

		dialog.show();
	}

	/**
	 * Passes only the group id under "group_id" and starts without a result, so returning from it
	 * does not reload this list.
	 */
	private void startBatchActivity() {
		Intent intent = new Intent(this, BatchActionActivity.class);
		intent.putExtra("group_id", group.getGroup_id());
		startActivity(intent);
	}

	/**
	 * The progress dialog is created on first use and shown again if it was hidden, then
	 * LoadContactsRunnable runs on a new thread kept in loadThread.
	 */
	protected void startLoadThread() {
		if (progressDialog == null) {
			showProgressDialog();
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		loadThread = new Thread(new LoadContactsRunnable(this));
		loadThread.start();
	}
	
	
	/**
	 * 选择铃声开始
	 */
	final void pickRingtone(){
		ringtoneManager.pickRingtone(GroupDetailActivity.this, ringtoneManager.getRingtone(group.getGroup_id()));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 with result code 1 comes from the add-contacts screen; the list reloads only
		// when "is_not_empty" is true. Result code 1 is not RESULT_OK (-1), so the ringtone block
		// below never runs for the same result.
		if (requestCode == 1
				&& resultCode == 1) {
			if (data == null) {
				return;
			}
			if (data.getExtras().getBoolean("is_not_empty")) {
				indexBar.setVisibility(View.VISIBLE);
				loadContacts();
			}
		}
		//铃声选择
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 111:
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);// 获取选择的铃声的信息
                    String path = uri == null ? null : uri.toString() ;//转换成string方便存储,如果没有选择铃声,那么保存成null
                    
                    ContactRingtoneUpdater saver = new ContactRingtoneUpdater();
                    // Saves the ringtone both to the group's contacts and under the group's
                    // preference key, so both places hold the same value.
                    saver.setRingtoneAsync(GroupDetailActivity.this, group.getGroup_id(), path);
                    // The preference key comes from the group id, and the value stored under it
                    // matches the path saved to the contacts.
                    String group_remindtone_key = RingtoneHelper.groupRingtoneKey(group.getGroup_id());
                    NormalPrefs.getInstance(getBaseContext()).putString(group_remindtone_key, path);
                    break;
            }
            // The superclass callback is only reached when the result is RESULT_OK.
            super.onActivityResult(requestCode, resultCode, data);
        }
      
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View arg0) {
		final int vId = arg0.getId();
		
		// The intent and bundle are built on every click but only used by the add button.
		Intent intent = new Intent(GroupDetailActivity.this, ContactsSelectActivity.class);
		Bundle bundle = new Bundle();
		
		switch (vId) {
		case R.id.screan_left_button:// 左侧的显示菜单列表
			initMenu();
			menu.show();
			break;
		case R.id.screan_right_button:// 右侧：传到ContactsSelectActivity里加人用
			intent.setAction("from_group_to_add");
			bundle.putSerializable("group_bean", group);
			intent.putExtras(bundle);
			// Request code 1 is matched in onActivityResult to reload after contacts are added.
			startActivityForResult(intent, 1);
			break;
		case R.id.screan_leftright_button:// 中间按钮：批量操作

			startBatchActivity();
			break;
		case R.id.screen_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hub_group_detail);
		initData();
		initViews();
		// Must follow initViews because loadContacts uses loadingView and listView.
		loadContacts();
	}

	@Override
	protected void onDestroy() {
		// interrupt() only asks the loader to stop; dropping the reference keeps the finished
		// activity from holding it.
		if (reloadThread != null && reloadThread.isAlive()) {
			try {
				reloadThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			reloadThread = null;
		}
		ActivityTracker.setRunning(this, false);
		super.onDestroy();
	}
	

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes contacts directly, which works because the adapter is built over
		// the same list.
		ContactsBean contactBean = contacts.get(position);
		Intent intent = new Intent(GroupDetailActivity.this, PersonCardActivity.class);
		intent.putExtra(ConstantsParameter.RAW_CONTACT_ID, contactBean.getRaw_contact_id());

		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the list size are ignored; returning true consumes the long press
		// so onItemClick does not also fire.
		if (position < contacts.size()) {
			showRemoveContactDialog(contacts.get(position));
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The hardware menu key goes through the same onClick path, which rebuilds and shows
			// the QuickAction.
			menuButton.performClick();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	

}
