/*
 * Created per request with the page index, the kind id and the tab that is current at creation.
 * onSuccess parses the reply with the same request object and appends the apps to
 * kindRecommendLists at that tab. Every callback path clears the static isLoading flag, so a new
 * page request can start after any outcome.
 */
package so.contacts.hub.ui.recommend;

import android.util.Log;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.QueryAppRecommendListRequest;
import so.contacts.hub.http.bean.QueryAppRecommendListResponse;

/**
 * Answer to one page of a kind's app list: the apps are appended to that kind's list, which is
 * shown at once when its tab is still the current one. Either way the request is over, so the
 * activity's isLoading flag is cleared.
 */
class AppListRequestCallback implements Config.CallBack {

    final AppRecommendActivity activity;
    private final QueryAppRecommendListRequest request;
    private final int pageIndex;
    private final long kindId;
    /** The tab the request was made for: requests are always for the current tab's kind. */
    private final int tab;

    AppListRequestCallback(AppRecommendActivity activity, QueryAppRecommendListRequest request,
            int pageIndex, long kindId) {
        this.activity = activity;
        this.request = request;
        this.pageIndex = pageIndex;
        this.kindId = kindId;
        // Captured now, so a reply that arrives after the user moved to another tab still lands in
        // the list of the tab that asked for it.
        this.tab = activity.currentTab;
    }

    @Override
    public void onSuccess(String content) {
        AppRecommendActivity.isLoading = false;
        QueryAppRecommendListResponse response = request.getObject(content);
        // A reply that cannot be parsed or that reports failure goes through onFail with its error
        // remark, or with null when there is no reply object.
        if (response == null || !response.isSuccess()) {
            onFail(response != null ? response.error_remark : null);
            return;
        }
        // An empty page adds nothing and leaves the list as it is. The index check keeps a tab
        // beyond the end of kindRecommendLists from being used.
        if (response.app_list != null && response.app_list.size() > 0
                && activity.kindRecommendLists != null && tab < activity.kindRecommendLists.size()) {
            Log.d("AppRecommendActivity", "kind " + kindId + " page " + pageIndex
                    + ": " + response.app_list.size() + " apps");
            activity.kindRecommendLists.get(tab).addAll(response.app_list);
            // Only the visible tab's list is redrawn right away.
            if (tab == activity.currentTab) {
                activity.refreshList(true);
            }
        }
    }

    @Override
    public void onFail(String msg) {
        AppRecommendActivity.isLoading = false;
    }

    @Override
    public void onFinish(Object obj) {
        AppRecommendActivity.isLoading = false;
    }
}
