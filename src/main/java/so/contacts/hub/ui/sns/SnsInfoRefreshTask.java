/*
 * Resets the screen around the status list after a load. It hides the loading text and spinner,
 * shows the list and refresh button, and picks footers from activity.hasStatuses. When statuses
 * remain, it keeps one load-more footer and passes the list to refreshStatusList. Without
 * statuses, it shows the error footer over an empty list if the network is up, or the no-more
 * footer if it is down. activity.isLoading is cleared last.
 */
package so.contacts.hub.ui.sns;

import android.view.View;

import java.util.List;

import so.contacts.hub.helper.ContactActions;

/**
 * Runs on the UI thread, refreshes the shown contents.
 */
class SnsInfoRefreshTask implements Runnable {
    private final List statuses;
    final SnsInfoActivity activity;

    SnsInfoRefreshTask( SnsInfoActivity activity , List statuses ) {
        this.activity = activity;
        this.statuses = statuses;
    }

    public void run() {
        activity.loadingText.setVisibility( View.GONE );
        activity.loadingProgress.setVisibility( View.GONE );
        activity.pullRefreshLayout.setVisibility( View.VISIBLE );
        activity.emptyLayout.setVisibility( View.GONE );
        activity.refreshButton.setVisibility( View.VISIBLE );
        if (!activity.hasStatuses) {
            // No more!
            activity.listView.removeFooterView( activity.loadMoreFooter );

            if ( ContactActions .isNetworkAvailable( SnsInfoActivity.instance ) ) {
                if ( activity.statusListAdapter != null && activity.statusListAdapter.getCount() == 0 ) {
                    activity.errorFooter.setVisibility( View.VISIBLE );
                    // Each footer is removed before it is added, so repeated runs do not stack
                    // copies of it under the list.
                    activity.listView.removeFooterView( activity.errorFooter );
                    activity.listView.addFooterView( activity.errorFooter );
                }
            } else {
                activity.listView.removeFooterView( activity.noMoreFooter );
                activity.listView.addFooterView( activity.noMoreFooter );
            }
        } else {
            activity.listView.removeFooterView( activity.loadMoreFooter );
            activity.listView.addFooterView( activity.loadMoreFooter );

            activity.refreshStatusList( statuses );
        }

        activity.noMoreFooter.setVisibility( activity.hasStatuses ? View.GONE : View.VISIBLE );
        // The load-more footer shows only when the adapter holds 10 or more rows and statuses
        // remain. With 9 rows it stays hidden.
        activity.loadMoreFooter.setVisibility( ( null != activity.statusListAdapter && 10 <= activity.statusListAdapter.getCount()
                && activity.hasStatuses ) ? View.VISIBLE : View.GONE );
        activity.isLoading = false;
    }
}
