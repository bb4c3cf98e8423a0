/*
 * Lists groups of contacts that can be merged, lets the user select groups, and merges them in the
 * background behind a progress dialog. Each group is a map whose first entry pairs a header
 * contact with its child contacts. selectedGroups holds group positions and is renumbered when a
 * group is removed. Tapping a row toggles its selection, the select-all text toggles every row,
 * and the merge button asks for confirmation before MergeConfirmListener runs. openEditContacts
 * sends one group's raw contact ids to EditContactsActivity, and a RESULT_OK reply drops that
 * group from the list.
 */
package so.contacts.hub.ui.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvezo.core.image.task.ImageCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import so.contacts.hub.R;
import so.contacts.hub.adapter.MergerContactAdapter;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.ui.contacts.EditContactsActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

public class MergerContactActivity extends BaseActivity implements
		OnClickListener, OnScrollListener, OnItemClickListener {

	/**
	 * Avatar cache. It is paused while the list flings and in onPause, where its cache is also
	 * closed, and it is unpaused in onResume.
	 */
	public ImageCache imageLoader;
	/**
	 * 分组列表
	 */
	List<Map<ContactsBean, List<ContactsBean>>> groups;

	MergerContactAdapter adapter;
	LinearLayout topLayout;
	LinearLayout bottomLayout;
	ListView listView;
	TextView selectAllText;
	TextView mergeButton;
	/**
	 * Positions into groups, not ids; they must be renumbered whenever a group is removed so they
	 * keep pointing at the same groups.
	 */
	public List<Integer> selectedGroups = new ArrayList<Integer>();
	boolean allSelected = false;
	ProgressDialog progressDialog = null;
	ProgressBar progressBar = null;
	CommonDialog mergeDialog = null;
	/**
	 * Set by startMergeThread; releaseResources interrupts it and clears it.
	 */
	MergeThread mergeThread;

	private void startMergeThread() {
		mergeThread = new MergeThread(this);
		mergeThread.setPriority(Thread.MIN_PRIORITY);
		mergeThread.start();
	}

	final Handler handler = new MergeHandler(this);

	void updateSelectAllText(boolean isAllSelected) {
		selectAllText.setText(isAllSelected ? "取消全选" : "全选");
	}

	/**
	 * Returns null for a position at or past the end of groups. Otherwise it reads only the first
	 * entry of the group's map, header first and then children; a header with raw id 7 and
	 * children 9 and 12 gives [7, 9, 12].
	 */
	final ArrayList<Integer> getContactIds(int position) {
		ArrayList<Integer> list = null;
		if (position < groups.size()) {
			ContactsBean header = null;
			List<ContactsBean> children = null;
			Map<ContactsBean, List<ContactsBean>> group = groups.get(position);
			for (Entry<ContactsBean, List<ContactsBean>> entry : group
					.entrySet()) {
				header = entry.getKey();
				children = entry.getValue();
				break;
			}
			list = new ArrayList<Integer>();
			list.add(header.getRaw_contact_id());
			for (ContactsBean child : children) {
				list.add(child.getRaw_contact_id());
			}
		}
		return list;
	}

	public void openEditContacts(int position) {
		ArrayList<Integer> contactIds = getContactIds(position);
		if (contactIds != null) {
			Intent intent = new Intent(this, EditContactsActivity.class);
			// The position goes out with the request and comes back as merger_pos, which
			// onActivityResult uses to remove the group.
			intent.putExtra("come_from", "meger");
			intent.putExtra("merger_pos", position);
			intent.putIntegerArrayListExtra("contacts_ids", contactIds);

			startActivityForResult(intent, 1001);
		}
	}

	/**
	 * Interrupts any running MergeThread and drops the reference before the base class releases
	 * its own resources.
	 */
	@Override
	protected synchronized void releaseResources() {
		if (mergeThread != null) {
			mergeThread.interrupt();
			mergeThread = null;
		}
		super.releaseResources();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				int pos = data.getIntExtra("merger_pos", -1);
				// A non-negative position removes that group, deselects it and moves every
				// selected index above it down by one. For example, selected [1, 3, 5] with pos 3
				// becomes [1, 4].
				if (pos >= 0) {
					groups.remove(pos);
					// Integer.valueOf makes remove drop the value pos rather than the element at
					// index pos.
					selectedGroups.remove(Integer.valueOf(pos));
					for (int i = 0; i < selectedGroups.size(); i++) {
						if (selectedGroups.get(i) > pos) {
							selectedGroups.set(i, selectedGroups.get(i) - 1);
						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						// If no adapter exists yet, one is built here over the updated groups and
						// selection.
						adapter = new MergerContactAdapter(MergerContactActivity.this, groups, selectedGroups);
						listView.setAdapter(adapter);
					}
				}
				break;
			}
			// The superclass is called only for RESULT_OK results.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void findViews() {
		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

		listView = (ListView) findViewById(R.id.merger_list);
		this.findViewById(R.id.back_image_cancel).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.contact_merger);
		selectAllText = (TextView) findViewById(R.id.merger_select_all_tv);
		mergeButton = (TextView) findViewById(R.id.menu_save);

	}

	private void setListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		selectAllText.setOnClickListener(this);
		mergeButton.setOnClickListener(this);
	}

	/**
	 * Shows a non-cancelable dialog with both buttons hidden and a progress bar sized to the
	 * selected groups, then starts MergeRunnable on a new thread.
	 */
	final void showMergeProgress() {
		mergeDialog = CommonDialogFactory
				.getOkCancelCommonLinearLayoutDialog(this);
		mergeDialog.setCancelable(false);
		LinearLayout messageWithProgressBarLayout = (LinearLayout) mergeDialog
				.findViewById(R.id.layout_msg_with_progress_bar);
		progressBar = (ProgressBar) mergeDialog.findViewById(R.id.progreeBar);
		// The maximum is the selected-group count, so 4 selected groups give progress steps from 0
		// to 4.
		progressBar.setMax(selectedGroups.size());
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
		messageWithProgressBarLayout.setVisibility(View.VISIBLE);
		mergeDialog.setTitle(R.string.contact_merger);
		mergeDialog.getOkButton().setVisibility(View.GONE);
		mergeDialog.getCancelButton().setVisibility(View.GONE);
		mergeDialog.getMessageTextView().setText("正在合并联系人,请稍候...");
		mergeDialog.show();
		Thread t = new Thread(new MergeRunnable(MergerContactActivity.this));
		t.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merger_contact);
		imageLoader = ImageConfigs.createAvatarConfig(this, 0.05f, 110);
		findViews();
		setListeners();
		startMergeThread();
	}

	@Override
	protected void onPause() {
		super.onPause();
		imageLoader.setPauseWork(true);
		// onResume only lifts the pause; it does not reopen the cache closed here.
		imageLoader.closeCache();
	}

	@Override
	protected void onResume() {
		super.onResume();
		imageLoader.setPauseWork(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image_cancel:
			finish();
			break;
		case R.id.merger_select_all_tv:
			toggleSelectAll();
			break;
		case R.id.menu_save:
			MobclickAgent.onEvent(MergerContactActivity.this,
					"contacts-merger-batch");
			// With nothing selected, the button does nothing beyond logging the analytics event.
			if (selectedGroups.size() == 0) {
				break;
			}

			CommonDialog dialog = CommonDialogFactory
					.getOkCancelCommonDialog(MergerContactActivity.this);
			dialog.setTitle(R.string.contact_merger);
			TextView tv = dialog.getMessageTextView();

			tv.setText("确认合并选中的" + selectedGroups.size() + "组联系人？");
			dialog.setOkButton(this.getResources().getString(R.string.ok));
			dialog.setCancelutton(this.getResources().getString(
					R.string.cancel));
			dialog.setOkButtonClickListener(new MergeConfirmListener(this,
					dialog));

			dialog.setCancelButtonClickListener(new MergeCancelListener(this,
					dialog));
			dialog.show();
			break;
		}

	}

	/**
	 * Does nothing until both groups and the adapter exist. Otherwise it flips allSelected and
	 * rebuilds the selection as every position from 0 to groups.size()-1, or as an empty list.
	 */
	private void toggleSelectAll() {
		if (groups == null || adapter == null) {
			return;
		}
		allSelected = !allSelected;
		selectedGroups.clear();
		if (allSelected) {
			for (int i = 0; i < groups.size(); i++) {
				selectedGroups.add(i);
			}
		}
		updateSelectAllText(allSelected);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is boxed so that contains and remove match by value, not by index.
		if (selectedGroups.contains(new Integer(position))) {
			selectedGroups.remove(new Integer(position));
		} else {
			selectedGroups.add(new Integer(position));
		}
		// allSelected follows the counts, so selecting the last unselected group switches the
		// label to its deselect-all text.
		if (selectedGroups.size() == groups.size()) {
			allSelected = true;
		} else {
			allSelected = false;
		}
		updateSelectAllText(allSelected);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image work pauses only during a fling; idle and touch scrolling both resume it.
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			imageLoader.setPauseWork(true);
		} else {
			imageLoader.setPauseWork(false);
		}

	}
}
