/*
 * Does the pull-to-refresh work for the feed. refreshInBackground fetches fresh statuses into the
 * activity list that matches curSnsType and stores them in the database status table under that
 * type, or under -1 for an unbound user. onRefreshResult resets the adapter and shows the list for
 * the current type. The list fields and flags it writes are the ones SnsLoadDataTask,
 * SnsInfoHandler and SnsFilterClickListener read.
 */
package so.contacts.hub.ui.sns;

import android.text.TextUtils;

import com.obvezo.core.bean.Status;
import com.obvezo.core.bean.TimeLine;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.circle.SnsTimelineLoader;
import so.contacts.hub.circle.TimelineFetcher;
import so.contacts.hub.core.Config;
import so.contacts.hub.widget.pull2refresh.PullRefreshHandler;

class SnsRefreshHandler extends PullRefreshHandler {
    final SnsInfoActivity activity;

    SnsRefreshHandler(SnsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void refreshInBackground() {
        // Unbound users get the home timeline of weibo 1, saved under -1, where SnsLoadDataTask
        // looks for unbound users.
        if (!Config.getUser().isBind()) {
            MobclickAgent.onEvent(activity.getBaseContext(), "square_refresh");
            if (activity.cachedStatuses == null) {
                activity.cachedStatuses = new ArrayList<Status>();
            }
            TimeLine timeLine = Config.getUser().getWeibo(1)
                    .getHomeTimeLine();
            List<Status> status = null;
            // When the timeline has an error string, the list keeps its old value, a new empty
            // list if it was null, and nothing is saved.
            if (TextUtils.isEmpty(timeLine.error)) {
                status = (timeLine.statuses);
                // cachedStatuses is replaced by the fetched list, not merged with it.
                activity.cachedStatuses = status;
                Config.getDatabaseHelper().getStatusTable().saveStatuses(status, -1);
            }
            return;
        }

        // statusLoader is created once and kept on the activity for later refreshes.
        if (activity.statusLoader == null) {
            activity.statusLoader = new TimelineFetcher();
        }

        TimeLine timeLine = null;
        List<Status> status = null;
        switch (activity.curSnsType) {
        case 0:
            activity.refreshRelationMap();
            if (activity.cachedStatuses == null) {
                activity.cachedStatuses = new ArrayList<Status>();
            }
            if (activity.statusHolder == null) {
                activity.statusHolder = new SnsTimelineLoader();
            }
            // Type 0 builds its list from the bound relations through SnsTimelineLoader, loading
            // page loadedPages and replacing cachedStatuses with it.
            activity.statusHolder.init(activity.bindRelationMap, true);

            status = activity.statusHolder.loadNextPage(activity.loadedPages, 0);
            activity.cachedStatuses = status;
            activity.sinaSyncing = true;
            break;
        case 1:
            if (activity.sinaStatuses == null) {
                activity.sinaStatuses = new ArrayList<Status>();
            }
            timeLine = activity.statusLoader
                    .fetchTimeline(activity, 1, 0L);

            if (TextUtils.isEmpty(timeLine.error)) {
                status = (timeLine.statuses);
                // The list is cleared and refilled in place under its own lock, so anyone holding
                // the same list object sees the new statuses.
                synchronized (activity.sinaStatuses) {
                    activity.sinaStatuses.clear();
                    activity.sinaStatuses.addAll(status);
                    Config.getDatabaseHelper().getStatusTable()
                            .saveStatuses(activity.sinaStatuses, activity.curSnsType);
                }
            }
            // Each case sets a flag after its fetch: 0 sets sinaSyncing, 1 tencentSyncing, 2
            // renrenSyncing and 3 loadingComplete.
            activity.tencentSyncing = true;
            break;
        case 2:
            if (activity.tencentStatuses == null) {
                activity.tencentStatuses = new ArrayList<Status>();
            }
            timeLine = activity.statusLoader
                    .fetchTimeline(activity, 2, 0L);

            if (TextUtils.isEmpty(timeLine.error)) {
                status = (timeLine.statuses);
                synchronized (activity.tencentStatuses) {
                    activity.tencentStatuses.clear();
                    activity.tencentStatuses.addAll(status);
                    Config.getDatabaseHelper().getStatusTable()
                            .saveStatuses(activity.tencentStatuses, activity.curSnsType);
                }
            }
            activity.renrenSyncing = true;
            break;
        case 3:
            if (activity.renrenStatuses == null) {
                activity.renrenStatuses = new ArrayList<Status>();
            }
            timeLine = activity.statusLoader
                    .fetchTimeline(activity, 3, 0L);

            if (TextUtils.isEmpty(timeLine.error)) {
                status = (timeLine.statuses);
                synchronized (activity.renrenStatuses) {
                    activity.renrenStatuses.clear();
                    activity.renrenStatuses.addAll(status);
                    Config.getDatabaseHelper().getStatusTable()
                            .saveStatuses(activity.renrenStatuses, activity.curSnsType);
                }
            }
            // loadingComplete is set even when the fetch returned an error, which lets
            // SnsFilterClickListener show whatever renrenStatuses holds.
            activity.loadingComplete = true;
            break;

        }

    }

    @Override
    public void onRefreshResult() {
        MobclickAgent.onEvent(activity.getApplicationContext(), "feed_pulldown_count");
        // The adapter is reset only if it exists, since none may be built before the first
        // refresh.
        if (activity.statusListAdapter != null) activity.statusListAdapter.reset();

        // Uses the same type-to-list mapping as refreshInBackground, so the list a refresh just
        // filled is the one shown.
        switch (activity.curSnsType) {
        case 0:
            activity.showStatuses(activity.cachedStatuses);
            break;
        case 1:
            activity.showStatuses(activity.sinaStatuses);
            break;
        case 2:
            activity.showStatuses(activity.tencentStatuses);
            break;
        case 3:
            activity.showStatuses(activity.renrenStatuses);
            break;
        }
    }

    @Override
    public void onRefreshFinished() {
        // Runs after every refresh, success or not. SnsInfoRefreshTask has shown the list and
        // cleared isLoading already, so the refresh button and load-more work again.
        activity.hasStatuses = true;
    }

}
