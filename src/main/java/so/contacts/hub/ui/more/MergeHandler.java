/*
 * Applies on the thread that made it (the default Handler constructor takes that thread's looper)
 * the results that MergeThread and MergeRunnable post. Message 1 replaces the group list and its
 * adapter, 2 moves the bar, and 3 drops the merged groups and resets the selection. The worker
 * threads therefore never touch views or activity.groups directly.
 */
package so.contacts.hub.ui.more;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.adapter.MergerContactAdapter;
import so.contacts.hub.businessbean.ContactsBean;

/**
 * Messages of the merge screen: 1 the duplicate groups were found (obj), 2 a merge progressed
 * (arg1 groups done), 3 the merge ended (obj: positions of the groups merged, ascending).
 */
class MergeHandler extends Handler {

	final MergerContactActivity activity;

	MergeHandler(MergerContactActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.groups = (List<Map<ContactsBean, List<ContactsBean>>>) msg.obj;
			// A new adapter is made for each result and shares activity.selectedGroups, so
			// selection changes made through the list land in the set that MergeRunnable later
			// copies.
			activity.adapter = new MergerContactAdapter(activity, activity.groups,
					activity.selectedGroups);
			activity.listView.setAdapter(activity.adapter);
			// With no groups the bottom bar, and with it the merge action, is hidden.
			if (activity.groups.isEmpty()) {
				activity.bottomLayout.setVisibility(View.GONE);
				Toast.makeText(activity, R.string.merger_no_duplicates, Toast.LENGTH_LONG).show();
			} else {
				activity.bottomLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			// A progress message can come when no bar has been made, and is then dropped.
			if (activity.progressBar != null) {
				activity.progressBar.setProgress(msg.arg1);
			}
			break;
		case 3:
			List<Integer> merged = (List<Integer>) msg.obj;
			// The dialog is closed only if it is still open, since it may already be gone.
			if (activity.mergeDialog != null && activity.mergeDialog.isShowing()) {
				activity.mergeDialog.dismiss();
			}
			// Removed from the last, so the positions still to remove stay valid.
			for (int i = merged.size() - 1; i >= 0; i--) {
				// Example: with 5 groups and merged [1, 3], group 3 is removed first, then group
				// 1; removing 1 first would move the old group 3 to position 2.
				activity.groups.remove(merged.get(i).intValue());
			}
			// Stored positions no longer point at the same groups after the removals, so the whole
			// selection is dropped.
			activity.selectedGroups.clear();
			activity.allSelected = false;
			activity.updateSelectAllText(false);
			activity.adapter.notifyDataSetChanged();
			if (activity.groups.isEmpty()) {
				activity.bottomLayout.setVisibility(View.GONE);
			}
			// The count is the number of groups merged, so groups whose batch failed are not
			// included.
			Toast.makeText(activity,
					activity.getString(R.string.merger_done, merged.size()),
					Toast.LENGTH_LONG).show();
			break;
		}
	}
}
