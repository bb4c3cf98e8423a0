/*
 * Shows the full list of one update category chosen by the forward extra; the save button appears
 * only when forward is 1. Save runs FriendUpdateTask, clear asks for confirmation through
 * DeleteAllClickListener, and tapping an item opens its person card under request 11. A done
 * update coming back from the card is marked in updates. Leaving by the title back button or the
 * back key sets result 12 with forward and selectedIds.
 */
package so.contacts.hub.ui.friendupdate;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvezo.core.image.task.ImageCache;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.UserUpdateNotifyInfo;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.ui.person.PersonCardActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.ProgressDialog;

/**
 * 查看好友更新的点击'更多'查看列表
 */
public class FriendUpdateMoreActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private View emptyView;
	// 1--关注的动态；0--好友的更新
	private int forward;
	private TextView titleText;
	View saveButton;
	/**
	 * Rebuilt on each refreshViews call when updates is non-empty.
	 */
	FriendUpdateAdapter2 adapter;
	/**
	 * The list from the intent; onActivityResult changes is_do on its entries in place.
	 */
	ArrayList<UserUpdateNotifyInfo> updates;
	ImageCache animation;
	/**
	 * Sent back by returnResult as the FRIEND_UPDATE extra.
	 */
	ArrayList<Long> selectedIds = new ArrayList<Long>();
	ProgressDialog progressDialog;
	/**
	 * Kept so saveUpdates will not start a second task while one is RUNNING.
	 */
	AsyncTask<Void, Void, Void> saveTask;
	/**
	 * Unread count from the intent, 0 if absent, handed to the adapter.
	 */
	private int unreadCount;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.friend_update_all);
		Intent intent = getIntent();
		forward = intent.getIntExtra("forward", 0);
		// Null when the extra is missing; refreshViews then shows the empty view.
		updates = (ArrayList<UserUpdateNotifyInfo>) intent
				.getSerializableExtra(ConstantsParameter.FRIEND_UPDATE);
		unreadCount = intent.getIntExtra(ConstantsParameter.UNREAD_COUNT, 0);
		initViews();
		refreshViews();
	}

	private void initViews() {
		findViewById(R.id.title_back).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_text);
		emptyView = findViewById(R.id.empty_view);
		findViewById(R.id.title_clear).setOnClickListener(this);
		saveButton = findViewById(R.id.title_save);
		saveButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.update_list);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Safe to call again after updates changes. A non-empty list builds a new image cache and
	 * adapter; a null or empty one refreshes any old adapter and swaps in the empty view.
	 */
	final void refreshViews() {
		if (forward == 0) {
			titleText.setText(R.string.friend_update_title);
			saveButton.setVisibility(View.GONE);
		} else {
			titleText.setText(R.string.attr_update_title);
			saveButton.setVisibility(View.VISIBLE);
		}
		if (updates != null && updates.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			findViewById(R.id.import_contacts_head).setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			animation = ImageConfigs.createAvatarConfig(this, 0.1f, 180);
			adapter = new FriendUpdateAdapter2(this, this, updates, unreadCount);
			listView.setAdapter(adapter);
		} else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			listView.setVisibility(View.GONE);
			findViewById(R.id.import_contacts_head).setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void saveUpdates() {
		if (updates != null && updates.size() < 0)
			return;
		
		MobclickAgent.onEvent(this.getApplicationContext(),
				"contacts_update_all_save");

		// Only a RUNNING task blocks a new start; a PENDING or FINISHED one is replaced by a new
		// task.
		if (saveTask == null
				|| saveTask.getStatus() != AsyncTask.Status.RUNNING) {
			saveTask = new FriendUpdateTask(this);
			saveTask.execute();
		}
	}

	private void confirmClear() {
		if (updates != null && updates.size() < 0)
			return;

		CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
		dialog.setTitle(R.string.title_dialog_notice);
		// The message embeds the current title text, so it names the category being cleared.
		dialog.getMessageTextView().setText(
				getString(R.string.message_clear_all, titleText.getText()));
		dialog.setOkButtonClickListener(new DeleteAllClickListener(this, dialog));
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 11, the card opened by onItemClick, is handled here, and the result code is
		// not checked.
		if (requestCode == 11
				&& data != null) {
			UserUpdateNotifyInfo info = (UserUpdateNotifyInfo) data
					.getSerializableExtra(ConstantsParameter.FRIEND_UPDATE);
			if (info != null && info.is_do == 1) {
				if (updates != null && updates.size() > 0) {
					// The loop does not stop at the first match. Every entry with that id is
					// marked done, and the adapter is refreshed once per match.
					for (UserUpdateNotifyInfo i : updates) {
						if (i.id == info.id) {
							i.is_do = 1;
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			returnResult();
			finish();
			break;

		case R.id.title_save:
			saveUpdates();
			break;

		case R.id.title_clear:
			confirmClear();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the result and finishes, then still passes the event to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnResult();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void returnResult() {
		Intent i = new Intent();
		i.putExtra("forward", forward);
		i.putExtra(ConstantsParameter.FRIEND_UPDATE, selectedIds);
		// forward goes back with the ids, so the receiver can apply them to the matching list.
		setResult(12, i);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MobclickAgent.onEvent(this, "contacts_update_in_card");
		UserUpdateNotifyInfo info = (UserUpdateNotifyInfo) parent
				.getItemAtPosition(position);
		Intent intent = new Intent(this, PersonCardActivity.class);
		intent.putExtra(ConstantsParameter.CONTACTS, info.contact);
		// The update is attached only when it is not done or its type is 1. Otherwise only the
		// contact is sent, and a returned result has no info for onActivityResult to apply.
		if (info.is_do == 0 || info.type == 1)
			intent.putExtra(ConstantsParameter.FRIEND_UPDATE, (Serializable) info);
		startActivityForResult(intent, 11);
	}
}
