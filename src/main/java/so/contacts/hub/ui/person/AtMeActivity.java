/*
 * Lists messages in a pull-to-refresh ListView with loading and end footers, and loads more when
 * the list is scrolled to its last row. onCreate assigns context, builds the views and the adapter
 * over messageList, starts the pull refresh, then gathers binding info. That info is a self
 * contact, keys of its phones and one RelationshipBean per bound network. The ImageCache in
 * streamController is paused while flinging, told to exit tasks early and flushed on pause, and
 * released again on resume. loadMessages submits a MessageLoadRunnable at most once, guarded by
 * fetchStarted.
 */
package so.contacts.hub.ui.person;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvezo.core.bean.CatmeMessage;
import com.obvezo.core.bean.CatmeMessageLine;
import com.obvezo.core.image.task.ImageCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.adapter.MessageListAdapter;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.User;
import so.contacts.hub.helper.AppLog;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.widget.pull2refresh.VerticalPullToRefreshLayout;

public class AtMeActivity extends Activity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    /**
     * Android creates activities through the no-argument constructor; this overload stores none of
     * its arguments.
     */
    public AtMeActivity(ContactsBean b, Map<String, RelationshipBean> maps, List<String> phones) {

    }

    public AtMeActivity() {

    }

    private ContactsBean contact;

    /**
     * Bound accounts keyed by sns_id, built in loadBindingInfo.
     */
    private HashMap<String, RelationshipBean> bindRelationships;

    /**
     * phoneCrc32 keys of the self contact's raw phone strings, hashed without the normalization
     * AddSnsActivity applies first.
     */
    private ArrayList<String> phoneNumbers;

    /**
     * The self contact is built only when the user has a binding; otherwise contact stays null and
     * phoneNumbers stays empty. Each bound network adds one bean, with sns_type 1, 2 or 3 in the
     * order checked, and an sns_id shared across networks keeps the later bean.
     */
    private void loadBindingInfo() {
        if (Config.getUser().isBind()) {
            contact = ContactsUtils.buildSelfContact(this);
        }

        bindRelationships = new HashMap<String, RelationshipBean>();
        phoneNumbers = new ArrayList<String>();
        if (contact != null && contact.getPhonesList() != null
                && contact.getPhonesList().size() > 0) {
            for (ObjectItem item : contact.getPhonesList()) {
                String phone = ContactsUtils.phoneCrc32(item.getData1());
                phoneNumbers.add(phone);
            }
        }

        /*
         * 获取绑定的关系
         */
        User user = Config.getUser();
        if (user.isBindSina()) {
            RelationshipBean b = new RelationshipBean();
            b.sns_id = user.sina_sns_uid;
            b.sns_name = user.sina_sns_name;
            b.sns_type = 1;
            b.sns_avatar_url = user.sina_sns_avatar;
            bindRelationships.put(b.sns_id, b);
        }

        if (user.isBindTencent()) {
            RelationshipBean b = new RelationshipBean();
            b.sns_id = user.tencent_sns_uid;
            b.sns_name = user.tencent_sns_name;
            b.sns_type = 2;
            b.sns_avatar_url = user.tencent_sns_avatar;
            bindRelationships.put(b.sns_id, b);
        }

        if (user.isBindRenren()) {
            RelationshipBean b = new RelationshipBean();
            b.sns_id = user.renren_sns_uid;
            b.sns_name = user.renren_sns_name;
            b.sns_type = 3;
            b.sns_avatar_url = user.renren_sns_avatar;
            bindRelationships.put(b.sns_id, b);
        }
    }

    /**
     * context is set to this in onCreate, so the cast returns this activity.
     */
    public Activity getHostActivity() {
        return (Activity) context;
    }

    /*
     * View组件
     */
    ListView listView;

    /**
     * Both footers start hidden; hideFooters also removes them from the list and sets noMoreData.
     */
    View footerLoadingView, footerEndView;

    private VerticalPullToRefreshLayout pullRefreshLayout;

    private void initViews() {

        listView = (ListView) findViewById(android.R.id.list);
        // Uses context, which is why onCreate assigns it before calling initViews.
        LayoutInflater inflater = LayoutInflater.from(context);
        footerLoadingView = inflater.inflate(R.layout.thread_list_view_footer_loading, null);
        footerLoadingView.setVisibility(View.GONE);
        footerEndView = inflater.inflate(R.layout.thread_list_view_footer_end, null);
        footerEndView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.custom_title_textview)).setText(R.string.message_title_at_me);
        findViewById(R.id.custom_title_back).setOnClickListener(new BackClickListener(this));

        listView.setFadingEdgeLength(0);
        listView.setHeaderDividersEnabled(false);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setCacheColorHint(0);
        listView.setScrollingCacheEnabled(false);
        listView.setFooterDividersEnabled(false);

        // This avatar ImageCache is paused during flings and flushed in onPause.
        streamController = ImageConfigs.createAvatarConfig(this, 0.05f, 180);

        // The adapter is constructed over this same list object.
        messageList = new ArrayList<CatmeMessage>();
        adapter = new MessageListAdapter(this, messageList);
        listView.setAdapter(adapter);
        pullRefreshLayout = (VerticalPullToRefreshLayout) findViewById(R.id.vertical_pull_view);
        pullRefreshLayout.setOnPullDownRefreshListener(new AtMeRefreshListener(this));
        pullRefreshLayout.startRefreshing();
    }

    /*
     * 数据成员
     */
    ArrayList<CatmeMessage> messageList;

    /**
     * Once true, onScroll no longer triggers loading more.
     */
    boolean noMoreData;

    MessageListAdapter adapter;

    ArrayList<CatmeMessage> cachedMessages;

    int unreadCount;

    /**
     * Guards loadMessages so the runnable is submitted once per activity instance.
     */
    private boolean fetchStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before initViews, whose LayoutInflater needs it.
        context = this;
        setContentView(R.layout.messagethreadlistactivity);
        initViews();
        loadBindingInfo();
        super.onCreate(savedInstanceState);
    }

    final void loadMessages() {
        if (!fetchStarted) {
            fetchStarted = true;
            Config.execute(new MessageLoadRunnable(this));
        }
    }

    @Override
    public void onDestroy() {
        AppLog.info("debug_info", "message onDestroy");
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();

        // While the activity is not visible, pending image tasks are told to stop early and the
        // cache is flushed; onResume clears the flag.
        streamController.setExitTasksEarly(true);
        streamController.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        streamController.setExitTasksEarly(false);
    }

    public ImageCache streamController;

    public ImageCache getStreamController() {
        return streamController;
    }

    final void hideFooters() {
        noMoreData = true;
        footerLoadingView.setVisibility(View.GONE);
        listView.removeFooterView(footerLoadingView);

        footerEndView.setVisibility(View.GONE);
        listView.removeFooterView(footerEndView);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Load-more fires when the list has at least one row besides headers and footers, the last
        // item is visible and more data is expected. For example, with 20 items, first visible 15
        // and 5 visible: 15 + 5 + 1 = 21 > 20.
        if (totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount() > 0
                && firstVisibleItem + visibleItemCount + 1 > totalItemCount && !noMoreData) {
            if (ContactActions.checkNetworkAndToast(getHostActivity(), loadTriggered)) {
                if (!loadTriggered) {

                    loadTriggered = true;
                }
            } else {
                hideFooters();
                new AtMeLoadMoreTask(this).execute();
            }
        } else {
            // Scrolling away from the end resets loadTriggered.
            loadTriggered = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses during a fling and resumes in any other scroll state.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            streamController.setPauseWork(true);
        } else {
            streamController.setPauseWork(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Set once per arrival at the list end, and cleared when the list is scrolled away from the
     * end.
     */
    private boolean loadTriggered;

    protected boolean loading;

    protected List<CatmeMessage> messages;

    protected List<CatmeMessage> newMessages;

    protected CatmeMessageLine oldestLine;

    protected CatmeMessageLine newestLine;

    protected CatmeMessageLine pendingLine;

    protected boolean refreshing;

    protected boolean loadingMore;

    protected boolean hasLoaded;

    protected CatmeMessageLine lineCache;

    protected boolean initialized;

    /* 页面组件 */
    private Context context;

    List<CatmeMessage> recentMessages;

    List<CatmeMessage> pendingMessages;

}
