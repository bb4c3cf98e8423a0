/*
 * Fetches the next page of statuses and hands the grown list to activity.showMoreStatuses,
 * together with the row count shown before the fetch. An unbound user pages through network 1 into
 * cachedStatuses. A bound user pages through the network chosen by activity.curSnsType, and each
 * network has its own list in the activity. Lists, the timeline loader and the fetcher are created
 * on first use and kept in the activity, so later pages build on them. A fetch whose error is set
 * adds nothing, yet showMoreStatuses is still called.
 */
package so.contacts.hub.ui.sns;

import android.text.TextUtils;

import com.obvezo.core.bean.Status;
import com.obvezo.core.bean.TimeLine;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import so.contacts.hub.circle.SnsTimelineLoader;
import so.contacts.hub.circle.TimelineFetcher;
import so.contacts.hub.core.Config;

class SnsLoadMoreTask implements Runnable {
    final SnsInfoActivity activity;

    SnsLoadMoreTask( SnsInfoActivity activity ) {
        this.activity = activity;
    }

    public void run() {
        // A missing or finishing activity gets no fetch.
        if ( null == activity || activity.isFinishing() ) {
            return;
        }
        MobclickAgent.onEvent( activity, "feed_load_more" );
        // What the list shows before this page: a page that adds nothing ends the loading.
        int shown = activity.statusListAdapter == null ? 0 : activity.statusListAdapter.getCount();
        if ( !Config.getUser().isBind() ) {
            if ( activity.cachedStatuses == null ) {
                activity.cachedStatuses = new ArrayList<Status>();
            }
            // The next page starts below the last status held, as in case 1.
            TimeLine timeline = Config.getUser().getWeibo( 1 ).getTimeLine( activity.cachedStatuses.isEmpty() ? 0
                    : activity.cachedStatuses.get( activity.cachedStatuses.size() - 1 ).id - 1 );
            if ( TextUtils.isEmpty( timeline.error ) ) {
                activity.cachedStatuses.addAll( timeline.statuses );
            }
            activity.showMoreStatuses( activity.cachedStatuses, shown );
        } else {
            switch ( activity.curSnsType ) {
            case 0: {
                // The relation map is rebuilt only when it is null or empty. The loader is created
                // and initialised with that map only once; later pages reuse it.
                if ( activity.bindRelationMap == null || activity.bindRelationMap.isEmpty() ) {
                    activity.refreshRelationMap();
                }
                if ( activity.cachedStatuses == null ) {
                    activity.cachedStatuses = new ArrayList<Status>();
                }
                if ( activity.statusHolder == null ) {
                    activity.statusHolder = new SnsTimelineLoader();
                    activity.statusHolder.init( activity.bindRelationMap, true );
                }
                // The loader's result replaces cachedStatuses rather than being appended.
                // activity.loadedPages is passed as the page position.
                activity.cachedStatuses = activity.statusHolder.loadNextPage( activity.loadedPages, 0 );
                activity.showMoreStatuses( activity.cachedStatuses, shown );
                break;
            }
            case 1: {
                if ( activity.statusLoader == null ) {
                    activity.statusLoader = new TimelineFetcher();
                }

                // The next page starts one below the last held id: a last id of 500 gives 499. A
                // last id of 0 or less is passed unchanged, and an empty list starts at 0.
                long start = 0;
                if ( activity.sinaStatuses == null ) {
                    activity.sinaStatuses = new ArrayList<Status>();
                } else if ( activity.sinaStatuses.size() > 0 ) {
                    Status status = activity.sinaStatuses.get( activity.sinaStatuses.size() - 1 );
                    if ( status.id > 0 ) {
                        start = status.id - 1;
                    } else {
                        start = status.id;
                    }
                }
                TimeLine timeline = activity.statusLoader.fetchTimeline( activity, 1, start );
                if ( TextUtils.isEmpty( timeline.error ) ) {
                    activity.sinaStatuses.addAll( timeline.statuses );
                }
                activity.showMoreStatuses( activity.sinaStatuses, shown );
                break;
            }
            case 2: {
                long since_id = 0;
                if ( activity.tencentStatuses == null ) {
                    activity.tencentStatuses = new ArrayList<Status>();
                } else if ( activity.tencentStatuses.size() > 0 ) {
                    // The cursor is the last status's timestamp string parsed as a long, so a
                    // non-numeric timestamp throws NumberFormatException. An empty list uses 0.
                    since_id = Long.parseLong( activity.tencentStatuses.get( activity.tencentStatuses.size() - 1 ).timestamp );
                }

                if ( activity.statusLoader == null ) {
                    activity.statusLoader = new TimelineFetcher();
                }

                TimeLine timeline = activity.statusLoader.fetchTimeline( activity, 2, since_id );
                if ( TextUtils.isEmpty( timeline.error ) ) {
                    activity.tencentStatuses.addAll( timeline.statuses );
                }
                activity.showMoreStatuses( activity.tencentStatuses, shown );
                break;
            }
            case 3: {
                // The cursor is fixed at 1, so every request for this network passes the same
                // value whatever is already held.
                long since_id = 1;
                if ( activity.renrenStatuses == null ) {
                    activity.renrenStatuses = new ArrayList<Status>();
                }

                if ( activity.statusLoader == null ) {
                    activity.statusLoader = new TimelineFetcher();
                }

                TimeLine timeline = activity.statusLoader.fetchTimeline( activity, 3, since_id );
                if ( TextUtils.isEmpty( timeline.error ) ) {
                    activity.renrenStatuses.addAll( timeline.statuses );
                }
                activity.showMoreStatuses( activity.renrenStatuses, shown );
                break;
            }
            }
        }
    }
}
