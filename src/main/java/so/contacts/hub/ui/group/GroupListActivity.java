/*
 * Lists the contact groups and reloads them on a new thread each time the screen resumes, through
 * GroupLoadRunnable, with GroupListHandler on the UI side. A receiver for
 * "so.contacts.hub.group.data.changed" is registered in onCreate and unregistered in onDestroy.
 * Tapping a group opens GroupDetailActivity with request 9107; a returned "delete_group_id"
 * removes that group from the in-memory list. The action button opens the create-group dialog.
 */
package so.contacts.hub.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.GroupBean;
import so.contacts.hub.helper.GroupManager;

/**
 * 群组列表
 */
public class GroupListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	ListView groupListView;
	GroupListAdapter adapter;
	List<GroupBean> groups;
	LayoutInflater inflater;
	private GroupDataReceiver dataReceiver = null;
	private Context context;
	private final int requestCodeFirst = 1005;
	private final int requestCodeSecond = 1006;
	private TextView titleView;

	int[] groupIcons = { R.drawable.hub_group_icon1, R.drawable.hub_group_icon2, R.drawable.hub_group_icon3, R.drawable.hub_group_icon4,
			R.drawable.hub_group_icon5 };

	/**
	 * Receives this activity so it can act on the list from messages posted by the loader thread.
	 */
	Handler uiHandler = new GroupListHandler(this);
	private Thread loadThread = null;

	private void registerDataReceiver() {
		dataReceiver = new GroupDataReceiver(this);
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("so.contacts.hub.group.data.changed");
		registerReceiver(dataReceiver, mIntentFilter);
	}
	
	private void initViews(){
		inflater = LayoutInflater.from(this);

		groupListView = (ListView) findViewById(R.id.group_list_listview);
		groupListView.setOnItemClickListener(this);

		titleView = (TextView) findViewById(R.id.screen_title);
		titleView.setText(R.string.hub_group);
		findViewById(R.id.screen_back).setOnClickListener(this);
		findViewById(R.id.group_list_action_button).setOnClickListener(this);
	}
	
	/**
	 * 加载群组
	 */
	private void loadGroups() {
		// Each call starts a new thread and replaces the reference in loadThread.
		loadThread = new Thread(new GroupLoadRunnable(this));
		loadThread.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Matches the request code used in onItemClick when opening a group's details.
			case 9107:
				if (data != null) {
					// The default of 0 stands for "no id", so a result without a deleted id
					// changes nothing.
					long group_id = data.getLongExtra("delete_group_id", 0);
					if (group_id != 0) {
						if (groups != null && !groups.isEmpty()) {
							GroupBean deleteGroup = null;
							// Stops at the first group with a matching id and removes that object
							// from the list.
							for (GroupBean group : groups) {
								if (group.getGroup_id() == group_id) {
									deleteGroup = group;
									break;
								}
							}
							if (deleteGroup != null) {
								groups.remove(deleteGroup);
							}
						}
						// The adapter may not be set yet, e.g. if no load has finished
						// before this result; the reload in onResume covers that case.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			}
		}
	}

	@Override
	public void onClick(View arg0) {
		final int vId = arg0.getId();
		switch (vId) {
		case R.id.group_list_action_button:
			GroupManager.showCreateGroupDialog(this);
			break;
		case R.id.screen_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hub_group_list);
		initViews();
		context = this;
		registerDataReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, which always sets dataReceiver before this
		// runs.
		unregisterReceiver(dataReceiver);
	}

	/*
	 * 跳转到群组详情页面
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The GroupBean is taken from the adapter at the tapped position and passed on whole under
		// "group_bean".
		GroupBean grouBean = (GroupBean) adapterView.getItemAtPosition(position);
		Intent intent = new Intent(getBaseContext(), GroupDetailActivity.class);
		intent.putExtra("group_bean", grouBean);
		startActivityForResult(intent, 9107);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start as well as on every return, so groups created, renamed or deleted
		// elsewhere are picked up.
		loadGroups();
	}

}
