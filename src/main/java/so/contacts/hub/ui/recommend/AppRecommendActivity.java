/*
 * Reads the recommendation package, builds one tab and one ListView page per kind, and loads the
 * current kind's apps from memory, from the local database or from the server. Lists are kept per
 * kind in kindRecommendLists, indexed like app_kind_list, the tabs, the pages and the footers. The
 * shared adapter is pointed at the list of currentTab. Scrolling near the end of a page requests
 * the next 20-item page, and the static isLoading flag blocks a second request while one is
 * pending. Download and package broadcasts and a downloads content observer are registered only
 * after a non-empty package has been set up.
 */
package so.contacts.hub.ui.recommend;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvezo.core.image.task.ImageCache;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.adapter.AppRecommendAdapter;
import so.contacts.hub.businessbean.AppRecommendInfo;
import so.contacts.hub.core.Config;
import so.contacts.hub.util.AppRecommendManager;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.http.bean.ActiveResponseData;
import so.contacts.hub.http.bean.QueryAppRecommendListRequest;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.AppInfoDialog;

/**
 * Shows recommended apps grouped into kinds: one tab and one ListView page per kind. All pages
 * share a single adapter, which always shows the current tab's list; each page has its own footer.
 */
public class AppRecommendActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    ViewPager viewPager;
    private RecommendPagerAdapter pagerAdapter;
    ArrayList<ListView> listViews;
    private AppRecommendAdapter listAdapter;
    private View tabBarContainer;
    /** tab标签界面 */
    private LinearLayout tabLayout;
    private ImageView tabIndicator;
    /** tab宽度 */
    private int tabWidth;

    /**
     * Package of kinds; every per-kind list in this class follows the order of its app_kind_list.
     */
    private ActiveResponseData.AppRecommendPackage recommendPackage;
    /**
     * Apps loaded so far for each kind; an empty list means that kind has not been loaded yet.
     */
    ArrayList<List<AppRecommendInfo>> kindRecommendLists;
    public ImageCache imageLoader;
    private AppInfoDialog appInfoDialog;

    private ArrayList<View> footerViews;
    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
    private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
    private ContentObserver downloadObserver = new DownloadObserver(this, new Handler());
    Handler handler = new AppRecommendHandler(this);
    /**
     * Page size used to work out the next page index and whether more pages can exist.
     */
    private final int pageSize = 20;
    private final int defaultSortType = 1;
    /**
     * Index of the kind shown in the adapter; it is used by loading, scrolling and item clicks.
     */
    int currentTab = 0;

    private void initTabs() {
        findViewById(R.id.ll_title).setOnClickListener(this);
        ((TextView) findViewById(R.id.home_title_txt)).setText(R.string.app_title);
        this.imageLoader = ImageConfigs.createAvatarConfig((Context) this, 0.1f, 180);
        this.imageLoader.setLoadingImage(R.drawable.recommend_app_default_icon);
        tabBarContainer = findViewById(R.id.tab_bar_container);
        tabLayout = (LinearLayout) findViewById(R.id.tab_menu);// 获取分组容器
        // With only one kind the tab bar is hidden and no tabs or indicator are created, so
        // tabIndicator and tabWidth stay unset.
        if (recommendPackage.app_kind_list.size() == 1) {
            tabBarContainer.setVisibility(View.GONE);
        } else {
            tabBarContainer.setVisibility(View.VISIBLE);
            // 动态添加tab标签
            tabLayout.removeAllViews();
            // A weight of 1 for every tab splits the row width equally among the kinds.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            int textSelectColor = getResources().getColor(R.color.common_black);
            for (int i = 0; i < recommendPackage.app_kind_list.size(); i++) {
                ActiveResponseData.AppRecommendKind appRecommendKind = recommendPackage.app_kind_list
                        .get(i);
                TextView textTab = new TextView(this);
                textTab.setLayoutParams(params);
                textTab.setGravity(Gravity.CENTER);
                textTab.setTextColor(textSelectColor);
                textTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textTab.setText(appRecommendKind.name);
                textTab.setOnClickListener(new KindTabClickListener(this, i));
                tabLayout.addView(textTab);
            }
            initTabIndicator();
        }
        viewPager = (ViewPager) findViewById(R.id.tab_pager);
        initPager();
    }

    /**
     * Sets isLoading before posting. Only the first page passes this activity as the context;
     * later pages pass null. The callback gets the request, the page index and the kind id.
     */
    private void requestAppList(long kindId, int pageIndex) {
        isLoading = true;
        AppRecommendActivity context = null;
        if (pageIndex == 0) {
            context = this;
        }
        QueryAppRecommendListRequest req = new QueryAppRecommendListRequest(kindId, pageIndex);
        Config.asynPost(context, null, req.getData(), new AppListRequestCallback(this, req,
                pageIndex, kindId));
    }

    private void showAppInfoDialog(AppRecommendInfo recommendAppInfo) {
        // One dialog is created and then reused, with only its data swapped on later clicks.
        if (appInfoDialog == null) {
            appInfoDialog = new AppInfoDialog(this, imageLoader, recommendAppInfo);
            appInfoDialog.setCanceledOnTouchOutside(true);
        } else {
            appInfoDialog.setData(recommendAppInfo);
        }
        appInfoDialog.show();
    }

    private void initPager() {
        footerViews = new ArrayList<View>(this.recommendPackage.app_kind_list.size());
        listAdapter = new AppRecommendAdapter(this);
        listViews = new ArrayList<ListView>(this.recommendPackage.app_kind_list.size());
        // One ListView per kind, each with this activity as its scroll and item-click listener.
        for (int i = 0; i < this.recommendPackage.app_kind_list.size(); i++) {
            ListView listView = (ListView) getLayoutInflater().inflate(R.layout.recommend_app_list,
                    null);
            listView.setOnScrollListener(this);
            listView.setOnItemClickListener(this);
            // Each page's ListView gets its own footer view; the adapter is shared.
            View footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
            // The footer stays hidden until onScroll reaches the end of a page.
            footerView.setVisibility(View.GONE);
            footerViews.add(footerView);
            listView.addFooterView(footerView);
            // The footer is added before setAdapter.
            listView.setAdapter(listAdapter);
            listViews.add(listView);
        }
        pagerAdapter = new RecommendPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pagerAdapter);
    }

    private void initTabIndicator() {
        tabIndicator = (ImageView) findViewById(R.id.img_tab);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Every tab is the same width. For example, a 1080-pixel screen with 3 kinds gives
        // 360-pixel tabs, and the indicator is sized to match.
        this.tabWidth = dm.widthPixels / recommendPackage.app_kind_list.size();
        tabIndicator.getLayoutParams().width = this.tabWidth;
        Matrix matrix = new Matrix();
        // The identity matrix places the indicator image at the left edge of its own view.
        tabIndicator.setImageMatrix(matrix);
    }

    private void initKindLists() {
        kindRecommendLists = new ArrayList<List<AppRecommendInfo>>(
                this.recommendPackage.app_kind_list.size());
        // One empty list per kind; they are filled on demand as each kind is shown.
        for (int i = 0, len = this.recommendPackage.app_kind_list.size(); i < len; i++) {
            kindRecommendLists.add(new ArrayList<AppRecommendInfo>());
        }
        loadCurrentKind();
    }

    /**
     * Cases in order: apps already in memory are shown; otherwise, if is_reload is 1, page 0 is
     * requested; otherwise cached rows for the kind id are read from the database and shown, or
     * page 0 is requested when none exist. Before a request, a non-empty adapter is pointed at
     * this kind's empty list, so the previous kind's apps are not left on screen.
     */
    final void loadCurrentKind() {
        long kindId = recommendPackage.app_kind_list.get(currentTab).id;
        if (kindRecommendLists.get(currentTab).size() > 0) {
            refreshList(true);
        } else {
            if (recommendPackage.is_reload == 1) {
                if (listAdapter.getCount() > 0) {
                    refreshList(true);
                }
                requestAppList(kindId, 0);
            } else {
                List<AppRecommendInfo> cacheList = Config.getDatabaseHelper().getAppRecommendDao()
                        .queryByKindId(kindId);
                if (cacheList == null || cacheList.size() == 0) {
                    if (listAdapter.getCount() > 0) {
                        refreshList(true);
                    }
                    requestAppList(kindId, 0);
                } else {
                    kindRecommendLists.get(currentTab).addAll(cacheList);
                    refreshList(true);
                }
            }
        }
    }

    /**
     * Three download actions go to one receiver; package added and removed broadcasts, limited to
     * the "package" scheme, go to another.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        this.registerReceiver(this.downloadReceiver, filter);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);
        // The true flag also reports changes to rows under the downloads URI.
        getContentResolver().registerContentObserver(
                Uri.parse("content://downloads/my_downloads"),
                true,
                downloadObserver);
    }

    /**
     * 切换tab
     * 
     * @param position
     *            当前的位置
     */
    public void switchTab(int position) {
        // Clears the selection from every tab and then selects only the target tab.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(false);
        }
        tabLayout.getChildAt(position).setSelected(true);
        // Starts from the old tab's offset, which is why currentTab is updated only afterwards.
        // For example, moving from tab 0 to tab 2 with 360-pixel tabs slides the indicator from 0
        // to 720.
        Animation animation = new TranslateAnimation(currentTab * tabWidth, tabWidth * position, 0,
                0);
        currentTab = position;
        // fillAfter keeps the indicator at its end position once the animation stops.
        animation.setFillAfter(true);
        animation.setDuration(300);
        tabIndicator.startAnimation(animation);
    }

    /**
     * true points the adapter at the current kind's list; false only notifies the adapter so it
     * redraws the list it already holds.
     */
    protected void refreshList(boolean isUsedCached) {
        if (isUsedCached) {
            List<AppRecommendInfo> recommendAppList = kindRecommendLists.get(currentTab);
            listAdapter.setData(recommendAppList);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ll_title:
            this.finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_app_layout);
        recommendPackage = AppRecommendManager.getRecommendPackage(this);
        // A missing package, null kind list or empty kind list ends the screen here.
        if (recommendPackage == null || recommendPackage.app_kind_list == null
                || recommendPackage.app_kind_list.size() == 0) {
            // nothing to recommend yet: close the screen without building its tabs; its receivers
            // are not registered then, so onDestroy leaves them alone
            downloadReceiver = null;
            packageReceiver = null;
            finish();
            return;
        }
        initTabs();
        initKindLists();
        registerReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks skip unregistering when onCreate returned early.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
        if (null != downloadObserver) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter shows the current kind, so the position indexes that kind's list.
        if (kindRecommendLists != null && kindRecommendLists.size() > 0) {
            List<AppRecommendInfo> kindRecommendList = kindRecommendLists.get(currentTab);
            int size = kindRecommendList.size();
            // The footer sits at a position equal to the list size, so clicking it does nothing.
            if (position < size) {
                AppRecommendInfo info = kindRecommendList.get(position);
                if (info != null) {
                    showAppInfoDialog(info);
                    AppRecommendManager.updateStatus(info, 1);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, pending image tasks are told to exit early and the cache is flushed;
        // onResume lets tasks run again.
        imageLoader.setExitTasksEarly(true);
        imageLoader.flushCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageLoader.setExitTasksEarly(false);
    }

    /**
     * Static, so it is shared by all instances of this activity.
     */
    static boolean isLoading = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Reacts only to the current tab's ListView state, whichever list fired the event.
        if(kindRecommendLists != null && kindRecommendLists.size()>0 && listViews != null && listViews.size()>currentTab) {
            ListView currentListView=listViews.get(currentTab);
            // Fires when the page holds at least one adapter row and the last visible row is the
            // final or next-to-final item, counting the footer.
            if(currentListView!=null&&totalItemCount - currentListView.getHeaderViewsCount() - currentListView.getFooterViewsCount() > 0&&firstVisibleItem + visibleItemCount + 1 > totalItemCount && !isLoading) {
                List<AppRecommendInfo> list = kindRecommendLists.get(currentTab);
                View footerView = footerViews.get(currentTab);
                // A full last page suggests more data. For example, 40 items gives 40 % 20 == 0,
                // so page 40 / 20 = 2 is requested; 35 items shows the "no more" text instead.
                boolean hasNextPage = list.size() % pageSize == 0;
                if (hasNextPage) {
                    requestAppList(recommendPackage.app_kind_list.get(currentTab).id,
                            list.size() / pageSize);
                    ((TextView) footerView.findViewById(R.id.listview_more_text))
                            .setText(R.string.app_more_items_clickable);
                } else {
                    ((TextView) footerView.findViewById(R.id.listview_more_text))
                            .setText(R.string.app_more_items_disable);
                }
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses during a fling and resumes for any other scroll state.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            imageLoader.setPauseWork(true);
        } else {
            imageLoader.setPauseWork(false);
        }
    }
}
