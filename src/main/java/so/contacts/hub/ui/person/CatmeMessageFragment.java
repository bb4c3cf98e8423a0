/*
 * Lists messages in a pull-to-refresh ListView that has a loading, an end and an empty footer.
 * onCreateView inflates the layout; setupViews then builds the footers, the image cache and the
 * adapter, and starts the first refresh. onScroll watches for the last row. When
 * ContactActions.checkNetworkAndToast returns false, it calls resetFooters and runs a
 * MessageLoadMoreTask; the shared loading flag stops a second load from starting. onPause and
 * onResume pause the avatar image tasks and resume them, and clearUnread queues
 * UnreadClearRunnable only once.
 */
package so.contacts.hub.ui.person;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvezo.core.bean.CatmeMessage;
import com.obvezo.core.bean.CatmeMessageLine;
import com.obvezo.core.image.task.ImageCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.adapter.CatmeMessageAdapter;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.widget.pull2refresh.VerticalPullToRefreshLayout;

/**
 * Shows messages merged from several sources, ten per page, and loads the next page when the list
 * is scrolled to its end.
 */
public class CatmeMessageFragment extends Fragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * The framework re-creates fragments through this public no-argument constructor.
	 */
	public CatmeMessageFragment() {
	}

	public CatmeMessageFragment(ContactsBean bean,
			Map<String, RelationshipBean> snsMap, List<String> socialMap) {

	}

	// page infos
	ArrayList<CatmeMessage> allMessages;
	/**
	 * The adapter's rows. allMessages holds every fetched message, and pageIndex counts the pages
	 * already moved from it into this list.
	 */
	ArrayList<CatmeMessage> shownMessages;
	/**
	 * Counts pages moved so far. At ten per page, a pageIndex of 2 means twenty messages are in
	 * shownMessages.
	 */
	int pageIndex;
	/**
	 * True while a refresh or a page load runs, so scrolling cannot start a second one.
	 */
	boolean loading;
	protected boolean hasMore;

	// views
	private View rootView;
	ListView listView;
	CatmeMessageAdapter messageAdapter;
	View loadingFooter;
	View endFooter;
	View emptyFooter;
	public ImageCache imageCache;

	private VerticalPullToRefreshLayout pullRefreshLayout;
	private boolean unreadClearStarted;
	/**
	 * True once the loading footer has been shown for the current arrival at the end. It is
	 * cleared when the last row leaves the screen or the list has no rows.
	 */
	private boolean footerShown;

	protected List<CatmeMessage> sinaFirstMessages;
	protected List<CatmeMessage> sinaSecondMessages;
	protected List<CatmeMessage> tencentMessages;
	protected boolean sinaFirstHasMore;
	protected boolean sinaSecondHasMore;
	protected boolean sinaThirdHasMore;
	protected boolean tencentHasMore;
	
	protected List<CatmeMessage> mentionMessages;

	protected CatmeMessageLine sinaFirstLine;
	protected CatmeMessageLine sinaSecondLine;
	protected CatmeMessageLine sinaThirdLine;
	protected CatmeMessageLine tencentLine;

	/**
	 * Starts the unread reset at most once per fragment instance, because the flag is never
	 * cleared.
	 */
	final void clearUnread() {
		// Checked and set before the runnable is queued, so a second call on the same thread
		// cannot queue it again.
		if (!this.unreadClearStarted) {
			this.unreadClearStarted = true;
			Config.execute(new UnreadClearRunnable(this));
		}
	}

	private void setupViews(LayoutInflater layoutInflater) {
		// android.R.id.list must be a ListView in fragment_tab4, or this cast throws.
		this.listView = (ListView) this.rootView.findViewById(android.R.id.list);

		// setup footer
		loadingFooter = layoutInflater.inflate(
				R.layout.item_avatarimage_more_footer_i2, null);
		// Hidden at first; resetFooters shows it only when the adapter already has rows.
		loadingFooter.setVisibility(View.GONE);
		// Added before setAdapter, which older ListView releases require, and not selectable. The
		// end and empty footers are attached later, only when needed.
		listView.addFooterView(loadingFooter, null, false);
		endFooter = layoutInflater.inflate(
				R.layout.item_avatarimage_more_end_footer, null);
		endFooter.setVisibility(View.GONE);
		emptyFooter = layoutInflater.inflate(
				R.layout.item_avatarimage_more_empty_footer, null);
		emptyFooter.setVisibility(View.GONE);

		// Fading edges, header and footer dividers and the scrolling cache are all turned off, and
		// a cache colour hint of 0 lets the list draw over its own background.
		listView.setFadingEdgeLength(0);
		listView.setHeaderDividersEnabled(false);

		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setCacheColorHint(0);
		listView.setScrollingCacheEnabled(false);
		listView.setFooterDividersEnabled(false);
		// Created before the refresh starts, because onResume, onPause and onScrollStateChanged
		// all use imageCache without a null check.
		imageCache = ImageConfigs
				.createStatusAvatarConfig(getActivity());

		pullRefreshLayout = (VerticalPullToRefreshLayout) rootView
				.findViewById(R.id.ptrl);

		// The adapter wraps this same list object, so pages appear by adding rows to shownMessages
		// and notifying the adapter.
		this.shownMessages = new ArrayList<CatmeMessage>();
		this.messageAdapter = new CatmeMessageAdapter(this, shownMessages);
		this.listView.setAdapter(this.messageAdapter);

		pullRefreshLayout = (VerticalPullToRefreshLayout) rootView
				.findViewById(R.id.ptrl);
		pullRefreshLayout.setOnPullDownRefreshListener(new PullRefreshHandler(
				this));
		// Starts the first load only after the list, the adapter and the refresh listener are in
		// place.
		pullRefreshLayout.startRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables image tasks that onPause told to exit early.
		imageCache.setExitTasksEarly(false);
	}

	final void resetFooters() {
		// mark as loading so scrolling does not start another load
		loading = true;

		// reset footer
		endFooter.setVisibility(View.GONE);
		// Removed rather than only hidden, because an attached footer still counts in
		// getFooterViewsCount, which onScroll reads.
		listView.removeFooterView(endFooter);
		emptyFooter.setVisibility(View.GONE);
		listView.removeFooterView(emptyFooter);

		// While the adapter has no rows the loading footer stays hidden, so a load into an empty
		// list does not show it.
		if (messageAdapter != null && messageAdapter.getCount() > 0) {
			loadingFooter.setVisibility(View.VISIBLE);
		} else {
			loadingFooter.setVisibility(View.GONE);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_tab4, container,
				false);
		setupViews(inflater);

		return this.rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// While the fragment is paused, image tasks exit early and the cache is written out.
		imageCache.setExitTasksEarly(true);
		imageCache.flushCache();
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		// Counts only adapter rows, so a list holding nothing but footers never triggers paging.
		if ((totalItemCount - listView.getHeaderViewsCount() - listView
				.getFooterViewsCount()) > 0) {
			// True once the last row is on screen. For example, first 0, 12 visible and 12 total
			// gives 13 > 12.
			if (firstVisibleItem + visibleItemCount + 1 > totalItemCount
					&& !loading) {

				// A true result only shows the loading footer, once per arrival at the end.
				// Otherwise the footers reset and the next page loads.
				if (ContactActions.checkNetworkAndToast(getActivity(),
						footerShown)) {
					if (!footerShown) {
						footerShown = true;
						loadingFooter.setVisibility(View.VISIBLE);
					}
				} else {
					// resetFooters sets loading before the task is created, so later scroll events
					// skip this branch until loading is cleared.
					resetFooters();
					(new MessageLoadMoreTask(this)).execute();
				}
			} else {
				footerShown = false;
			}
		} else {
			footerShown = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			// Image work pauses during a fling and resumes on any other scroll state.
			imageCache.setPauseWork(true);
		} else {
			imageCache.setPauseWork(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
