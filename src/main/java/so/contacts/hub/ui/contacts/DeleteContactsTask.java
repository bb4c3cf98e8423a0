/*
 * The constructor must run while activity.cursor still matches the checked positions, because it
 * sorts each checked row into a contact id or a SIM name and number pair. run then deletes the
 * phone contacts with one applyBatch and the SIM rows with one delete each. It sums what succeeded
 * and always posts MSG_DELETE_DONE with that sum in arg1.
 */
package so.contacts.hub.ui.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the checked rows of the delete list: phone contacts in one batch, SIM entries one by
 * one. The rows are read from the cursor when the task is made (on the main thread); the deletion
 * runs in the background and reports the number of deleted rows to the activity handler.
 */
class DeleteContactsTask implements Runnable {

    static final int MSG_DELETE_DONE = 1;

    final ContactsDeleteListActivity activity;
    private final List<Long> contactIds = new ArrayList<Long>();
    /**
     * Each entry is {name, number}, taken from the sort key and number columns, and matches the
     * tag and number selection arguments used in run.
     */
    private final List<String[]> simEntries = new ArrayList<String[]>();

    DeleteContactsTask(ContactsDeleteListActivity activity) {
        this.activity = activity;
        Cursor c = activity.cursor;
        if (c != null && !c.isClosed()) {
            int idColumn = c.getColumnIndex(ContactsLoader.COLUMN_ID);
            int simColumn = c.getColumnIndex(ContactsLoader.COLUMN_IS_SIM);
            int sortColumn = c.getColumnIndex(ContactsLoader.COLUMN_SORT_KEY);
            int numberColumn = c.getColumnIndex(ContactsLoader.COLUMN_NUMBER);
            for (Integer position : new ArrayList<Integer>(activity.selectedPositions)) {
                // Positions past the cursor's end are skipped rather than failing.
                if (!c.moveToPosition(position)) {
                    continue;
                }
                if (c.getInt(simColumn) == 1) {
                    simEntries.add(new String[] { c.getString(sortColumn), c.getString(numberColumn) });
                } else {
                    contactIds.add(c.getLong(idColumn));
                }
            }
        }
    }

    @Override
    public void run() {
        ContentResolver resolver = activity.getContentResolver();
        int deleted = 0;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (Long id : contactIds) {
            ops.add(ContentProviderOperation.newDelete(
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)).build());
        }
        try {
            if (!ops.isEmpty()) {
                resolver.applyBatch(ContactsContract.AUTHORITY, ops);
                // The whole batch counts as deleted once applyBatch returns; if it throws, none of
                // the phone contacts are counted.
                deleted += ops.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String[] entry : simEntries) {
            try {
                // Each SIM entry counts by the row number that delete reports, and a failing entry
                // is skipped while the rest are still tried.
                deleted += resolver.delete(ContactsLoader.SIM_URI, "tag=? AND number=?", entry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activity.handler.sendMessage(activity.handler.obtainMessage(MSG_DELETE_DONE, deleted, 0));
    }
}
