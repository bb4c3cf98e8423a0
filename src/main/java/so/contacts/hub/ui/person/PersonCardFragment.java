/*
 * Shows a contact's SNS timeline in a pull-to-refresh list with four status lists, chosen by the
 * static currentTab. Paging starts either from onScroll reaching the list end or from a pull-down.
 * loadTabStatuses fills the current tab's list from the SnsTimelineLoader, and updateStatusList
 * then decides whether more pages exist and queues a FooterRefreshTask on the UI thread.
 * setStatuses pushes a list, minus blocked statuses, into the adapter. The static currentTab and
 * loading are shared by every instance and by the tab listeners. Within this class dataLoader is
 * created only by setContact, and listView only by onCreateView, so both must run before paging.
 */
package so.contacts.hub.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvezo.core.bean.Status;
import com.obvezo.core.image.task.ImageCache;

import java.util.List;
import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.adapter.StatusAdapter;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.circle.SnsTimelineLoader;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.ui.sns.RenrenDetailActivity;
import so.contacts.hub.ui.sns.RenrenPicItemDetailActivity;
import so.contacts.hub.ui.sns.WeiboDetailActivity;
import so.contacts.hub.widget.pull2refresh.VerticalPullToRefreshLayout;

public class PersonCardFragment extends Fragment implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{

    /**
     * Paused during a fling and while the fragment is paused; flushed in onPause.
     */
    public ImageCache imageLoader;

    public SnsTimelineLoader dataLoader;

    /**
     * The last state reported to onScrollStateChanged.
     */
    public int scrollState;

    /**
     * A non-selectable list footer, made visible by onScroll when the end is reached and the
     * network check returns true.
     */
    View loadMoreFooter;

    /**
     * Holds one list per tab. allStatuses serves tab 0 and, in updateStatusList, any unknown tab;
     * tab1–tab3Statuses serve tabs 1 to 3.
     */
    List<Status> allStatuses;
    List<Status> tab1Statuses;
    List<Status> tab2Statuses;
    List<Status> tab3Statuses;
    /**
     * Every status in this list is removed from lists passed to setStatuses.
     */
    List<Status> blockedStatuses;
    /**
     * Static, so the selected tab is shared by all instances and read by the SelectTab listeners.
     */
    public static int currentTab = 0;

    /**
     * Static guard: while it is true, onScroll starts no new page load. It starts out true.
     */
    static boolean loading = true;

    StatusAdapter statusAdapter;

    /**
     * Bound to this fragment; showLoading posts its footer update through it.
     */
    public Handler handler = new StatusHandler(this);
    /**
     * Set by updateStatusList. Once it is false, onScroll stops asking for more pages.
     */
    boolean hasData = true;

    /**
     * Keeps onScroll from showing the footer again on every scroll event while the end stays
     * visible.
     */
    private boolean footerShown = false;
    /**
     * Set when the view is created and when setContact changes the contact on an existing loader.
     */
    public boolean needRefresh = true;

    private ContactsBean contact;
    /**
     * -1 means no contact; in that case reloadStatuses skips the database read.
     */
    private int rawContactId = -1;

    private View rootView;

    public VerticalPullToRefreshLayout pullRefreshLayout;
    Map<String, RelationshipBean> relationships;

    public PersonCardFragment()
    {
    }

    public PersonCardFragment(Map<String, RelationshipBean> relMap)
    {
        relationships = relMap;
    }

    /**
     * A null contact leaves rawContactId at -1.
     */
    public PersonCardFragment(final ContactsBean contact,
            Map<String, RelationshipBean> relMap)
    {
        this.contact = contact;
        if (contact != null)
        {
            this.rawContactId = contact.getRaw_contact_id();
        }
        this.relationships = relMap;
    }

    View emptyView;
    View errorView;

    /**
     * Needs rootView inflated. Wires the list, its footers and the pull-to-refresh layout.
     */
    private void initViews(LayoutInflater inflater)
    {
        listView = (ListView) rootView.findViewById(android.R.id.list);

        loadMoreFooter = inflater.inflate(R.layout.footer_view_more, null);
        loadMoreFooter.setVisibility(View.GONE);
        // The footer is added before setAdapter, as older ListView versions require; false makes
        // it non-selectable.
        listView.addFooterView(loadMoreFooter, null, false);

        // The empty and error views are inflated and hidden here but are not attached to the list.
        emptyView = inflater.inflate(R.layout.footer_view_no_data, null);
        emptyView.setVisibility(View.GONE);

        errorView = inflater.inflate(R.layout.footer_view_no_net, null);
        errorView.setVisibility(View.GONE);

        listView.setFadingEdgeLength(0);
        listView.setHeaderDividersEnabled(false);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setCacheColorHint(0);
        listView.setScrollingCacheEnabled(false);
        listView.setFooterDividersEnabled(false);

        imageLoader = ImageConfigs.createStatusImageConfig(getActivity());

        pullRefreshLayout = (VerticalPullToRefreshLayout) rootView
                .findViewById(R.id.ptr_contact_scrollview);
        pullRefreshLayout.setVisibility(View.VISIBLE);

        // The adapter starts on allStatuses, which may still be null at this point.
        statusAdapter = new StatusAdapter(contact, this, allStatuses);

        listView.setAdapter(statusAdapter);

        pullRefreshLayout
                .setOnPullDownRefreshListener(new PullRefreshListener(this));
    }

    /**
     * Update view
     * 
     * @param statuses the statuses to show, without the blocked ones
     */
    void setStatuses(final List<Status> statuses)
    {
        // Returns early once the activity is gone or finishing, since the list and adapter should
        // not be touched then.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        // Blocked statuses are removed from the caller's list in place, matched by equals.
        if ((blockedStatuses != null) && !blockedStatuses.isEmpty()
                && (statuses != null) && !statuses.isEmpty())
        {
            for (Status blockStatus : blockedStatuses)
            {
                if (statuses.contains(blockStatus))
                {
                    statuses.remove(blockStatus);
                }
            }
        }

        // An adapter is created here only if initViews has not already made one.
        if (statusAdapter == null)
        {
            statusAdapter = new StatusAdapter(contact, this, statuses);
            listView.setAdapter(statusAdapter);
        }
        else
        {
            statusAdapter.setStatuses(statuses);
        }
    }

    /**
     * Sets the static loading flag, then queues the footer update on the UI thread (not inside the
     * list's layout pass, which onScroll runs in). Skipped while the activity is gone or finishing.
     */
    final void showLoading()
    {
        if (getActivity() == null || getActivity() == null
                || getActivity().isFinishing())
        {
            return;
        }

        // The flag is set before the post, so onScroll stops starting loads at once.
        loading = true;
        handler.post(new FooterVisibilityUpdater(this));

    }

    /**
     * @param shown the statuses the list showed before this page; a page no longer than that
     *            brought nothing, so no more is coming
     */
    final void updateStatusList(int shown)
    {
        List<Status> list;
        // Picks the list for the current tab; an unknown tab falls back to allStatuses.
        switch (currentTab)
        {
            case 0:
                list = allStatuses;
                break;
            case 1:
                list = tab1Statuses;
                break;
            case 2:
                list = tab2Statuses;
                break;
            case 3:
                list = tab3Statuses;
                break;
            default:
                list = allStatuses;
                break;
        }
        // For example, with 20 shown: a list of 30 gives true, and a list still at 20 gives false,
        // which stops paging. This is computed before the activity check, so it is updated even
        // when the UI refresh is skipped.
        hasData = list != null && list.size() > shown;
        if (getActivity() == null || getActivity().isFinishing())
            return;

        // runOnUiThread lets this method be called from any thread.
        getActivity().runOnUiThread(
                new FooterRefreshTask(this, list));
    }

    /**
     * Read the corresponding tab page
     */
    final void loadTabStatuses()
    {
        // Replaces the current tab's field with the page returned by loadNextPage; a tab outside
        // 0–3 loads nothing.
        switch (currentTab)
        {
            case 0:
                allStatuses = dataLoader.loadNextPage(currentTab, rawContactId);
                break;
            case 1:
                tab1Statuses = dataLoader.loadNextPage(currentTab, rawContactId);
                break;
            case 2:
                tab2Statuses = dataLoader.loadNextPage(currentTab, rawContactId);
                break;
            case 3:
                tab3Statuses = dataLoader.loadNextPage(currentTab, rawContactId);
                break;
        }
    }

    public ListView listView;

    /**
     * Resets the adapter on the UI thread when it has items
     */
    public void notifyAdapter()
    {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        // An adapter that is null or empty is left alone.
        if ((statusAdapter != null) && (statusAdapter.getCount() > 0))
        {
            getActivity().runOnUiThread(new ResetAdapterTask(this));
        }
    }

    public void setContact(final ContactsBean contact,
            Map<String, RelationshipBean> relMap)
    {
        this.contact = contact;
        // -1 marks that there is no contact.
        this.rawContactId = contact != null ? contact.getRaw_contact_id() : -1;
        this.relationships = relMap;

        // The first call creates the loader and initialises it with relMap. Later calls do not
        // pass the new map to the loader; they only set needRefresh.
        if (this.dataLoader == null)
        {
            this.dataLoader = new SnsTimelineLoader();
            this.dataLoader.init(relMap, false);
        }
        else
        {
            this.needRefresh = true;
        }
    }

    /**
     * Refresh the data
     */
    public void reloadStatuses()
    {
        // Tab 0 with a contact shows the timeline cached in the database at once. Passing 0 means
        // any cached row counts as more data. An empty cache, or any other tab, starts a
        // pull-to-refresh instead.
        if (currentTab == 0 && rawContactId != -1)
        {
            allStatuses = Config.getDatabaseHelper().getPersonTimelineDao()
                    .getStatusesByContactId(rawContactId);
            updateStatusList(0);
            if ((allStatuses == null || allStatuses.size() == 0)
                    && pullRefreshLayout != null)
            {
                pullRefreshLayout.startRefreshing();
            }
        }
        else if (pullRefreshLayout != null)
        {
            pullRefreshLayout.startRefreshing();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.person_weibo_view, container,
                false);
        // Reset on every view rebuild, since the lists and adapter are made anew.
        needRefresh = true;
        initViews(inflater);
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Opens the detail page of the clicked status
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {

        // Header rows are subtracted so the position indexes the adapter. For example, one header
        // and position 3 give status 2.
        int offset = position - listView.getHeaderViewsCount();
        final Status status;
        if (statusAdapter != null)
        {
            status = statusAdapter.getStatus(offset);
        }
        else
        {
            status = null;
        }

        // Open a new interface
        if (status != null)
        {
            // feed_type 0 opens WeiboDetailActivity along with its sns_id. Types 30 and 32 open
            // RenrenPicItemDetailActivity. Every other type opens RenrenDetailActivity.
            if (status.feed_type == 0)
            {
                Intent intent = new Intent(getActivity(),
                        WeiboDetailActivity.class);
                intent.putExtra(ConstantsParameter.STATUS, status);
                intent.putExtra(ConstantsParameter.CONTACTS, contact);
                intent.putExtra(ConstantsParameter.SNS_TYPE, status.sns_id);
                startActivity(intent);
            }
            else
            {
                if (status.feed_type == 30 || status.feed_type == 32)
                {
                    Intent intent = new Intent(getActivity(),
                            RenrenPicItemDetailActivity.class);
                    intent.putExtra(ConstantsParameter.STATUS, status);
                    intent.putExtra(ConstantsParameter.CONTACTS, contact);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(getActivity(),
                            RenrenDetailActivity.class);
                    intent.putExtra(ConstantsParameter.STATUS, status);
                    intent.putExtra(ConstantsParameter.CONTACTS, contact);
                    startActivity(intent);
                }
            }
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Image work is paused and the cache flushed here; onResume only resumes the work.
        this.imageLoader.setPauseWork(true);
        imageLoader.flushCache();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.imageLoader.setPauseWork(false);
    }

    /**
     * Loads more statuses when the list is scrolled to its end
     */
    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount)
    {
        // With only header and footer rows there is nothing to page; the footer flag is reset.
        if (totalItemCount - listView.getHeaderViewsCount()
                - listView.getFooterViewsCount() <= 0)
        {
            footerShown = false;
            return;
        }
        // Fires when the last row is visible and the last page brought statuses. For example,
        // first 5 + visible 5 + 1 = 11 > total 10.
        if ((firstVisibleItem + visibleItemCount + 1 > totalItemCount)
                && (!loading) && hasData)
        {
            // If the network check returns true, only the footer is shown, once per visit to the
            // end. If it returns false, a page load starts on Config.execute.
            if (ContactActions.checkNetworkAndToast(getActivity(), footerShown))
            {
                if (!footerShown)
                {
                    footerShown = true;
                    loadMoreFooter.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // Set here as well as in showLoading, because showLoading returns early when the
                // activity is finishing.
                loading = true;
                showLoading();
                Config.execute(new LoadMoreTask(this));
            }
        }
        else
        {
            // Leaving the end resets footerShown, so the next visit to the end can show the footer
            // again.
            footerShown = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state)
    {
        scrollState = state;

        // Image loading pauses only during a fling and resumes when idle or on touch scroll.
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
        {
            imageLoader.setPauseWork(true);
        }
        else
        {
            imageLoader.setPauseWork(false);
        }
    }
}
