/*
 * Tracks a sync search task for the batch screen. A finished task turns search mode on and starts
 * any search queued in the meantime. A cancelled task turns search mode off and does not start a
 * queued search.
 */
package so.contacts.hub.ui.contacts;

import so.contacts.hub.search.AsyncSearchTask;
import so.contacts.hub.search.SearchResult;
import so.contacts.hub.search.SearchTaskListenerAdapter;

class BatchSyncCallback extends SearchTaskListenerAdapter {
    final BatchActionActivity activity;

    BatchSyncCallback(BatchActionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onStart(AsyncSearchTask task) {
        super.onStart(task);
    }

    @Override
    public void onFinish(AsyncSearchTask task, SearchResult result) {
        super.onFinish(task, result);

        activity.isSearchMode = true;

        if (activity.searchPending) {
            activity.startSearch();
        }
    }

    @Override
    public void onCancel(AsyncSearchTask task) {
        super.onCancel(task);

        activity.isSearchMode = false;
    }
}
