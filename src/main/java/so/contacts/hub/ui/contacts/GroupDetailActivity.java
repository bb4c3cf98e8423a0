/*
 * Shows one contact group, taken from the "group_bean" extra. The user can browse, add, remove and
 * batch-manage its members, rename or delete the group, and set its ringtone. onCreate reads the
 * group, finds the views and starts a GroupContactsLoader. refreshMemberList orders the members,
 * rebuilds the section index and installs a new ContactAdapter. A removal, or members returned by
 * the add screen, goes back through refreshMemberList. A chosen ringtone is stored in NormalPrefs
 * under the group's key and also applied for the group id through ContactRingtoneUpdater.
 */
package so.contacts.hub.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.R;
import so.contacts.hub.adapter.ContactAdapter;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.GroupBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.database.ContactRingtoneUpdater;
import so.contacts.hub.helper.GroupManager;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.helper.RingtoneHelper;
import so.contacts.hub.prefs.NormalPrefs;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.ui.circle.ContactsSelectActivity;
import so.contacts.hub.ui.person.PersonCardActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.IndexBarContacts;
import so.contacts.hub.widget.QuickAction;

public class GroupDetailActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnItemLongClickListener {

	/**
	 * Set once in initData from the launching intent. Most methods dereference it and so rely on
	 * it being non-null.
	 */
	GroupBean group;

	/**
	 * The working member list. refreshMemberList reorders it in place, and onItemClick and
	 * onItemLongClick index it by list position, so it has to match the adapter's rows.
	 */
	ArrayList<ContactsBean> members;

	ListView listView;

	TextView titleView;

	ContactAdapter adapter;

	private Activity context;

	public IndexBarContacts indexBar;

	/**
	 * Maps a list position to its section key. It is the inverse of the map from
	 * ContactsUtils.buildSortIndexMap and is rebuilt on every refresh.
	 */
	public Map<Integer, String> indexMap = new HashMap<Integer, String>();

	public ImageCache sharer;

	/**
	 * Section labels for the adapter; each refresh passes a fresh counts array of the same length.
	 */
	String[] sections = Config.SECTION_ADD_CONTACTS;

	private LinearLayout loadingView;

	private TextView emptyView;

	/**
	 * Reads and picks group ringtones, keyed by group id.
	 */
	private RingtoneHelper groupManager;

	private Map<String, String> sortKeyMap = null;

	private ImageView menuButton;

	private ImageView addButton;

	QuickAction quickAction;

	private ImageView batchButton;

	Handler handler = new GroupDetailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detail_activity);
		initData();
		initViews();
		loadGroupMembers();
	}

	/**
	 * Touching outside does not cancel this dialog. Confirming goes through
	 * RemoveMemberClickListener with the chosen member.
	 */
	private void showRemoveMemberDialog(final ContactsBean contactsBean) {
		CommonDialog removeDialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		removeDialog.setCanceledOnTouchOutside(false);
		OnClickListener removeDialogClickListener = new RemoveMemberClickListener(this, removeDialog, contactsBean);
		removeDialog.setOkButtonClickListener(removeDialogClickListener);
		removeDialog.setTitle("移除群组成员");
		removeDialog.getMessageTextView().setText("将【" + contactsBean.getDisplay_name() + "】移出群组");
		removeDialog.show();
	}

	final void removeMember(final ContactsBean contactsBean) {
		// The contact is removed from the stored group first and then from the local list, matched
		// by equals. refreshMemberList then redraws from that list.
		GroupManager.getInstance().removeContactFromGroup(this, contactsBean, group.getGroup_id());
		members.remove(contactsBean);
		refreshMemberList();
	}

	private void loadGroupMembers() {
		// onCreate calls initViews before this, so the views exist when loading starts.
		new GroupContactsLoader(this).start();
	}

	private void initData() {
		context = this;
		groupManager = RingtoneHelper.getInstance(context);
		// getExtras() must be non-null. A missing "group_bean" value leads to the toast and finish
		// below.
		group = (GroupBean) getIntent().getExtras().getSerializable("group_bean");
		if (group == null) {
			Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			sharer = ImageConfigs.createAvatarConfig(this, 0.1f, 180);
		}
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_text);
		listView = (ListView) findViewById(R.id.contacts_add_cotacts_list);
		emptyView = (TextView) findViewById(R.id.emptymsg);
		loadingView = (LinearLayout) findViewById(R.id.ll_progress_bar);
		addButton = (ImageView) findViewById(R.id.iv_add);
		batchButton = (ImageView) findViewById(R.id.multi_id);
		menuButton = (ImageView) findViewById(R.id.iv_menu);

		indexBar = (IndexBarContacts) findViewById(R.id.addcontact_barview);

	}

	/**
	 * onCreate does not call this method. It needs group and the views from initViews, and it sets
	 * the title from the group name. The long-press listener is attached in refreshMemberList
	 * instead.
	 */
	final void bindListeners() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		addButton.setOnClickListener(this);
		batchButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		titleView.setText(group.getGroup_name());
		listView.setOnItemClickListener(this);

		indexBar.setOnIndexChangeListener(new GroupIndexChangeListener(this));
		indexBar.setOnTouchListener(new IndexBarTouchListener(this));
	}

	private void buildMenu() {
		// A new QuickAction and new item views are built on every menu tap, so the set of items
		// reflects the current member count.
		quickAction = new QuickAction(menuButton);
		quickAction.setOnDismissListener(new PopupDismissListener2(this));

		LayoutInflater inflater = LayoutInflater.from(this);

		// 群组铃声
		View ringtoneItem = inflater.inflate(R.layout.public_popup_menu_item, null);
		TextView textView = (TextView) ringtoneItem.findViewById(R.id.menu_name);
		textView.setText("批量设置铃声");
		ringtoneItem.setOnClickListener(new RingToneMenuClickListener(this));

		// 批量管理
		View managerItem = inflater.inflate(R.layout.public_popup_menu_item, null);
		textView = (TextView) managerItem.findViewById(R.id.menu_name);
		textView.setText(R.string.title_member_manager);
		managerItem.setOnClickListener(new MenuItemMClickListener(this));

		// 重命名
		View renameItem = inflater.inflate(R.layout.public_popup_menu_item, null);
		textView = (TextView) renameItem.findViewById(R.id.menu_name);
		textView.setText("重命名");
		renameItem.setOnClickListener(new MenuItemOClickListener(this));

		// 删除群组
		View deleteItem = inflater.inflate(R.layout.public_popup_menu_item, null);
		textView = (TextView) deleteItem.findViewById(R.id.menu_name);
		textView.setText("删除群组");
		deleteItem.setOnClickListener(new MenuItemPClickListener(this));

		// The batch-manage item is offered only while the adapter has rows. An adapter that is
		// empty or not yet created leaves it out.
		if (adapter != null && adapter.getCount() > 0) {
			// 批量管理(当没有成员时，不能进行批量管理)
			quickAction.addItem(managerItem);
		}

		// 群组铃声
		quickAction.addItem(ringtoneItem);
		// 重命名
		quickAction.addItem(renameItem);
		// 删除群组
		quickAction.addItem(deleteItem);

	}

	final void refreshMemberList() {

		// tempList1 collects members whose sort key is null or a single letter A to Z. tempList2
		// collects every other key, such as "#".
		ArrayList<ContactsBean> tempList1 = new ArrayList<ContactsBean>();
		ArrayList<ContactsBean> tempList2 = new ArrayList<ContactsBean>();

		// With no members, the method hides the index bar and the batch button, shows the empty
		// message and returns early. An existing adapter is given the empty list so its old rows
		// go away.
		if (members == null || members.size() == 0) {
			loadingView.setVisibility(View.GONE);
			if (adapter != null) {
				// 适配器置空
				adapter.updateContacts(members, new int[sections.length], sections);
			}
			if (members.size() == 0) {
				indexBar.setVisibility(View.GONE);
				batchButton.setVisibility(View.INVISIBLE);
				emptyView.setVisibility(View.VISIBLE);
			}
			return;
		}

		for (ContactsBean data : members) {
			// Null entries are dropped, because members is rebuilt only from the two lists.
			if (data != null) {
				if (data.getSortKey() == null || data.getSortKey().matches("[A-Z]")) {
					tempList1.add(data);
				} else {
					tempList2.add(data);
				}
			}
		}
		// Only the lettered group is sorted, using ContactsBean's own ordering. The other group
		// keeps its original order and goes last, so keys "B", "#", "A" leave the "#" member after
		// both lettered ones.
		Collections.sort(tempList1);

		members.clear();
		members.addAll(tempList1);
		members.addAll(tempList2);

		// The returned map is cast to HashMap below, so buildSortIndexMap must return a HashMap.
		Map<String, Integer> value = ContactsUtils.buildSortIndexMap(members);
		Set<Entry<String, Integer>> entrySet = value.entrySet();
		indexMap.clear();

		for (Entry<String, Integer> entry : entrySet) {
			// Inverting the map keys it by position. If two sections share a position, the later
			// entry wins.
			indexMap.put(entry.getValue(), entry.getKey());
		}
		// A new adapter is set on each refresh, and this is the only place the long-press listener
		// is attached.
		adapter = new ContactAdapter(this, members);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);
		adapter.sectionPositions = (HashMap<String, Integer>) value;

		adapter.updateContacts(members, new int[sections.length], sections);
		// The list can still be empty here when every entry was null, so the empty-state views are
		// set again.
		if (members.size() == 0) {
			indexBar.setVisibility(View.GONE);
		} else {
			indexBar.setVisibility(View.VISIBLE);
		}
		if (members.size() == 0) {
			batchButton.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);

		} else {
			batchButton.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent;

		Bundle bundle;
		switch (id) {
		// 成员选择
		case R.id.iv_add:
			// Uses request code 1, which onActivityResult handles only when the other screen
			// returns result code 1. The current members are passed along under "contacts_list".
			intent = new Intent(this, ContactsSelectActivity.class);
			intent.setAction("from_group_to_add");
			bundle = new Bundle();
			bundle.putSerializable("group_bean", group);
			bundle.putSerializable("contacts_list", members);

			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;

		case R.id.iv_menu:
			buildMenu();
			quickAction.show();
			break;

		case R.id.iv_back:
			finish();
			break;

		case R.id.multi_id:
			openBatchActivity();
			break;
		}
	}

	final void openAddMember() {
		// With an empty mobile number, a bind-mobile prompt opens whose OK goes through
		// AccountSettingsClickListener. Otherwise ContactsSelectActivity opens in create mode,
		// with no result awaited.
		String mobile = Config.getUser().mobiles;
		if (TextUtils.isEmpty(mobile)) {
			CommonDialog commonDialog = CommonDialogFactory.getOkCancelCommonDialog(GroupDetailActivity.this);
			commonDialog.setTitle(R.string.groups_bind_mobile_title);
			commonDialog.getMessageTextView().setText(R.string.groups_bind_mobile_msg);
			OnClickListener okListener = new AccountSettingsClickListener(this, commonDialog);
			commonDialog.setOkButtonClickListener(okListener);
			commonDialog.show();
		} else {
			Intent intent = new Intent(getBaseContext(), ContactsSelectActivity.class);
			intent.putExtra("is_from_group_to_create", true);
			intent.setAction("from_group_to_create");
			Bundle bundle = new Bundle();
			bundle.putSerializable("group_bean", group);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 群组铃声
	 */
	final void shareGroup() {

		// Passes the group's stored ringtone to pickRingtone. A picked ringtone that comes back
		// with request code 111 and RESULT_OK is applied in onActivityResult.
		String ringtone = groupManager.getRingtone(group.getGroup_id());
		groupManager.pickRingtone(this, ringtone);
	}

	/**
	 * 将对应分类重命名
	 */
	final void showRenameDialog() {
		CommonDialog commonDialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		// Unlike the remove dialog, a touch outside cancels this one. The edit text goes into the
		// dialog's expand frame, and the message view is hidden.
		commonDialog.setCanceledOnTouchOutside(true);
		FrameLayout expandFrameLayout = commonDialog.getExpandFrameLayout();

		View expandView = LayoutInflater.from(this).inflate(R.layout.public_dialog_content_edit_text, null);
		EditText editText = (EditText) expandView.findViewById(R.id.dialog_edit_text);
		expandFrameLayout.addView(expandView);
		expandFrameLayout.setVisibility(View.VISIBLE);

		OnClickListener rename = new RenameGroupClickListener(this, editText, commonDialog);
		commonDialog.setOkButtonClickListener(rename);
		commonDialog.setTitle("群组重命名");
		commonDialog.getMessageTextView().setVisibility(View.GONE);
		commonDialog.show();

	}

	/**
	 * 弹出提示信息，是否删除分组
	 */
	final void showDeleteDialog() {
		CommonDialog deleteDialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		OnClickListener removeDialogClickListener = new DeleteGroupClickListener(this, deleteDialog);
		deleteDialog.setOkButtonClickListener(removeDialogClickListener);
		deleteDialog.setTitle("删除群组");
		deleteDialog.getMessageTextView()
				.setText("删除群组【" + group.getGroup_name() + "】，不会删除联系人。");
		deleteDialog.show();
	}

	/**
	 * 跳转至批量管理界面
	 */
	private void openBatchActivity() {
		Intent intent = new Intent(this, BatchActionActivity.class);
		// Only the group id goes to the batch screen, not the member list.
		intent.putExtra("group_id", group.getGroup_id());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This block expects result code 1 rather than RESULT_OK, so it and the RESULT_OK block
		// below never both run for the same result.
		if (requestCode == 1 && resultCode == 1) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				ArrayList<ContactsBean> list = (ArrayList<ContactsBean>) bundle.getSerializable("contactsAdded2Group");
				if (list != null && list.size() > 0) {
					// Added members are appended, and refreshMemberList then sorts them into
					// place.
					members.addAll(list);
					refreshMemberList();
					indexBar.setVisibility(View.VISIBLE);
					// The group's current ringtone is saved again under the group key and
					// reapplied for the group id after the members are added.
					String key = RingtoneHelper.groupRingtoneKey(group.getGroup_id());
					String ringtone = groupManager.getRingtone(group.getGroup_id());
					NormalPrefs.getInstance(GroupDetailActivity.this).putString(key, ringtone);
					new ContactRingtoneUpdater().setRingtoneAsync(this, group.getGroup_id(), ringtone);
				}
			}
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 111:
				// data must be non-null on this path. A null picked URI is stored and applied as a
				// null ringtone.
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				String ringtone;
				if (uri == null) {
					ringtone = null;
				} else {
					ringtone = uri.toString();
				}
				new ContactRingtoneUpdater().setRingtoneAsync(this, group.getGroup_id(), ringtone);
				String key = RingtoneHelper.groupRingtoneKey(group.getGroup_id());
				NormalPrefs.getInstance(getBaseContext()).putString(key, ringtone);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// position indexes members directly, which matches the adapter built from that same list.
		ContactsBean contactsBean = members.get(position);
		Intent personCardIntent = new Intent(this, PersonCardActivity.class);
		personCardIntent.putExtra(ConstantsParameter.CONTACTS, contactsBean);

		startActivity(personCardIntent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Guards against positions past the member list, such as a footer. Returning false for
		// those lets the click also reach normal handling.
		if (position < members.size()) {
			showRemoveMemberDialog(members.get(position));
			return true;
		}
		return false;
	}
}
