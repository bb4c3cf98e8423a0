/*
 * Runs off the main thread and reaches the screen only through activity.handler. It copies and
 * sorts the selected positions, asks the activity for each group's ids, and applies one batch per
 * group to the contacts provider.
 */
package so.contacts.hub.ui.more;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Merges the selected groups, each by joining every duplicate's raw contact to the header's raw
 * contact for good (aggregation exception "keep together"). Message 2 carries the number of groups
 * done in arg1; message 3 the positions of the groups merged, when all are done.
 */
class MergeRunnable implements Runnable {

	private static final String TAG = "MergeRunnable";

	final MergerContactActivity activity;

	MergeRunnable(MergerContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The selection is copied so that later changes to selectedGroups cannot affect this loop,
		// then sorted ascending as MergeHandler's removal from the end requires.
		List<Integer> positions = new ArrayList<Integer>(activity.selectedGroups);
		Collections.sort(positions);
		ArrayList<Integer> merged = new ArrayList<Integer>();
		int done = 0;
		for (Integer position : positions) {
			// A group with no ids is skipped but still counted in done below.
			ArrayList<Integer> ids = activity.getContactIds(position);
			if (ids != null) {
				int header = ids.get(0);
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				// Starts at 1, so each other id is paired with the header. Example: ids [10, 11,
				// 12] give two operations, 10 with 11 and 10 with 12.
				for (int i = 1; i < ids.size(); i++) {
					ops.add(ContentProviderOperation
							.newUpdate(AggregationExceptions.CONTENT_URI)
							.withValue(AggregationExceptions.TYPE,
									AggregationExceptions.TYPE_KEEP_TOGETHER)
							.withValue(AggregationExceptions.RAW_CONTACT_ID1, header)
							.withValue(AggregationExceptions.RAW_CONTACT_ID2, ids.get(i))
							.build());
				}
				try {
					// Each group is its own batch, so a failing group does not stop the rest.
					activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
					merged.add(position);
				} catch (Exception e) {
					// The group stays in the list, unmerged.
					Log.e(TAG, "merge of group " + position + " failed", e);
				}
			}
			done++;
			// Sent after every group, skipped and failed ones included, so the last progress
			// equals positions.size().
			activity.handler.obtainMessage(2, done, 0).sendToTarget();
		}
		activity.handler.obtainMessage(3, merged).sendToTarget();
	}
}
