/*
 * Shows a social-network status timeline as a tab hosted by a parent activity, filtered by a
 * chosen platform, with pull-to-refresh, load-more on scroll and a posting button whose icon
 * follows send progress. Loading runs off the UI thread through tasks given to Config.execute,
 * while list changes go through uiHandler messages and showStatuses, which posts the update to the
 * UI thread. refreshStatusList drops statuses listed in hiddenStatuses before feeding the single
 * adapter. resetForAccountState rebuilds the screen for the current login and bind state. The tab
 * lifecycle hooks pause, resume and close the two image caches.
 */
package so.contacts.hub.ui.sns;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvezo.core.bean.Status;
import com.obvezo.core.image.task.ImageCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import so.contacts.hub.R;
import so.contacts.hub.adapter.StatusListAdapter;
import so.contacts.hub.circle.TimelineFetcher;
import so.contacts.hub.circle.SnsTimelineLoader;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.businessbean.ShowContactsBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.core.User;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.helper.SnsShareHelper;
import so.contacts.hub.helper.WindowOverlay;
import so.contacts.hub.prefs.NormalPrefs;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.ui.MainActivity;
import so.contacts.hub.ui.more.AccountSettingActivity;
import so.contacts.hub.widget.QuickAction;
import so.contacts.hub.widget.pull2refresh.VerticalPullToRefreshLayout;

public class SnsInfoActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener {

	/**
	 * Set by the constructor, so it refers to the most recently constructed instance; getInstance
	 * hands it to code without a reference.
	 */
	static SnsInfoActivity instance;
	TimelineFetcher statusLoader;
	public ListView listView;
	TextView loadingText;
	ProgressBar loadingProgress;
	View errorFooter;
	View loadMoreFooter;
	View noMoreFooter;
	List<Status> cachedStatuses;
	SnsTimelineLoader statusHolder;
	StatusListAdapter statusListAdapter;
	public int scrollState;
	/**
	 * Static, so shared across instances; starts true, markLoading sets it, and while it is true
	 * requestRefresh and load-more on scroll skip their work.
	 */
	static boolean isLoading = true;
	VerticalPullToRefreshLayout pullRefreshLayout;
	public ImageCache primaryFeed;
	public ImageCache secondaryFeed;
	public Map<String, ContactsBean> contactMap;
	Map<String, RelationshipBean> bindRelationMap;
	private boolean weiboShareChecked;
	private int bindCount;
	private NormalPrefs prefs;
	View emptyLayout;

	/**
	 * Set in resetForAccountState: false when the user is logged in and bound to a platform, true
	 * otherwise.
	 */
	public static boolean loginRequired = false;

	List<Status> sinaStatuses;
	List<Status> tencentStatuses;
	List<Status> renrenStatuses;
	// view id:list_empty_content
	private View loginPrompt;
	// view id:layout_sns_content
	private View statusPanel;
	// send status layout
	private FrameLayout sendingLayout;
	private ImageView sendingIcon;
	private ImageView postButton;
	private ImageView sendFailedIcon;
	private SendStatusReceiver sendStatusReceiver;
	// refreshImageView
	ImageView refreshButton;
	// expired icon in more menu
	private ImageView expiredIcon;
	// sns type
	int curSnsType = 0;
	boolean sinaSyncing = false;
	boolean tencentSyncing = false;
	boolean renrenSyncing = false;
	/**
	 * Static stage read by handleFilterSwitch: 0 moves to 1 and triggers a list refresh, 2 first
	 * resets the filter to contacts-only and then does the same, and 1 is left alone.
	 */
	static int filterStage = 0;
	/**
	 * Read during load-more: when set under the Renren filter (type 3), a refresh is requested
	 * first and the flag cleared.
	 */
	protected boolean pendingRefresh;
	boolean loadingComplete = false;
	// receives contact and account changes
	private SnsContactsChangeReceiver contactsChangeReceiver = null;
	// load-more footer already shown
	private boolean loadMoreShown = false;
	/**
	 * Becomes false after showStatuses receives nothing, which stops load-more until a later
	 * delivery brings statuses.
	 */
	boolean hasStatuses = true;
	/**
	 * Statuses removed from every list passed to refreshStatusList; refreshRelationMap empties it.
	 */
	List<Status> hiddenStatuses;
	int loadedPages = 0;
	/**
	 * Guards the clear-and-refill of bindRelationMap in refreshRelationMap.
	 */
	Object mapLock = new Object();
	private TextView headerText;
	ContactsBean selfContact = null;

	// msgs
	private final int msgStatusLoaded = 1;
	/**
	 * What codes for uiHandler: 1 is sent by requestRefresh, 3 at once and 5 after 200 ms by
	 * handleFilterSwitch; onActivityResult sends a literal 6.
	 */
	private final int msgRefreshList = 3;
	private final int msgDelayedRefresh = 5;
	public Handler uiHandler = new SnsInfoHandler(this);

	/**
	 * Records whether this delivery had any statuses, which gates load-more in onScroll, then runs
	 * the list update on the UI thread, so it can be called from a background task.
	 */
	final void showStatuses(final List<Status> receivedStatus) {
		if (receivedStatus != null && receivedStatus.size() > 0) {
			hasStatuses = true;
		} else {
			hasStatuses = false;
		}
		SnsInfoActivity.this
				.runOnUiThread(new SnsInfoRefreshTask(this, receivedStatus));
	}

	/** After a load-more: a list no longer than the shown one brought nothing, so there are no more. */
	final void showMoreStatuses(List<Status> receivedStatus, int shown) {
		// E.g. with 20 shown, a returned list of 20 passes null and clears hasStatuses, while a
		// list of 25 is passed on.
		showStatuses(receivedStatus != null && receivedStatus.size() > shown ? receivedStatus : null);
	}

	/**
	 * Removes hidden statuses from the given list itself (by equals, the first match of each),
	 * then creates and attaches the adapter on the first call or updates it later; a null list
	 * reaches the adapter as is, which clearStatusList relies on.
	 */
	final void refreshStatusList(List<Status> statuses) {
		if (hiddenStatuses != null && !hiddenStatuses.isEmpty()) {
			if (statuses != null && !statuses.isEmpty()) {
				for (Status s : hiddenStatuses) {
					if (statuses.contains(s)) {
						statuses.remove(s);
					}
				}
			}
		}

		if (statusListAdapter == null) {
			statusListAdapter = new StatusListAdapter(this);
			statusListAdapter.setStatuses(statuses);
			listView.setAdapter(statusListAdapter);
		} else {
			statusListAdapter.updateStatuses(statuses);
		}

	}

	public static SnsInfoActivity getInstance() {
		return instance;
	}

	public SnsInfoActivity() {
		instance = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens account settings with "forward" set to "force_close".
		case R.id.tv_sns_login:
			Intent loginIntent = new Intent(this, AccountSettingActivity.class);
			loginIntent.putExtra("forward", "force_close");
			startActivity(loginIntent);
			break;
		case R.id.btn_main_refresh:
			MobclickAgent.onEvent(this, "dynamic_refresh");
			// Goes through getInstance, so it refreshes the most recently constructed instance,
			// and does nothing while a load runs.
			getInstance().requestRefresh();
			break;
		case R.id.btn_title_right:
			// Posting needs a bound platform, else a tip is shown. Request code 7 lets
			// onActivityResult update the send icon when posting returns OK.
			if (!Config.getUser().isBind()) {
				Toast.makeText(SnsInfoActivity.this, R.string.share_sns_tips,
						Toast.LENGTH_LONG).show();
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putBoolean("drag_dialog_hide", true);
			Intent intent = new Intent(this, PostStatusActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 7);
			break;
		case R.id.btn_title_right2:
			// The send-failed icon opens the same posting screen, with no result callback.
			if (!Config.getUser().isBind()) {
				Toast.makeText(SnsInfoActivity.this, R.string.share_sns_tips,
						Toast.LENGTH_LONG).show();
				return;
			}
			bundle = new Bundle();
			bundle.putBoolean("drag_dialog_hide", true);
			intent = new Intent(this, PostStatusActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void initViews() {
		loadingText = (TextView) findViewById(R.id.gridview_progress_text);
		loadingProgress = (ProgressBar) findViewById(R.id.progress_bar);
		headerText = (TextView) findViewById(R.id.tv_filter_switch);

		primaryFeed = ImageConfigs.createStatusAvatarConfig(this);
		secondaryFeed = ImageConfigs.createStatusImageConfig(this);
		expiredIcon = (ImageView) findViewById(R.id.iv_expired_sns);

		listView = (ListView) findViewById(android.R.id.list);

		// init views
		loadMoreFooter = getLayoutInflater().inflate(
				R.layout.gridview_progress_loadmore, null);
		// The three footers start hidden and are not added to the list here; resetForAccountState
		// removes them when the account is not ready.
		loadMoreFooter.setVisibility(View.GONE);
		noMoreFooter = getLayoutInflater().inflate(
				R.layout.gridview_progress_nomore, null);
		noMoreFooter.setVisibility(View.GONE);
		errorFooter = getLayoutInflater().inflate(
				R.layout.gridview_progress_error, null);
		errorFooter.setVisibility(View.GONE);
		listView.setFadingEdgeLength(0);
		listView.setHeaderDividersEnabled(false);
		listView.setOnScrollListener(this);
		listView.setCacheColorHint(0x00000000);
		listView.setScrollingCacheEnabled(false);
		listView.setFooterDividersEnabled(false);
		pullRefreshLayout = (VerticalPullToRefreshLayout) findViewById(R.id.pull_refresh_view);
		// Builds or updates the adapter from cachedStatuses as they stand at this point.
		refreshStatusList(cachedStatuses);

		// if user not login, keep the pull refresh view visible
		if (!Config.getUser().isLogin()) {
			// Logged-out users get the pull-refresh view instead of the loading indicator.
			loadingText.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.GONE);
			pullRefreshLayout.setVisibility(View.VISIBLE);
		}

		pullRefreshLayout
				.setOnPullDownRefreshListener(new SnsRefreshHandler(this));

	}

	/**
	 * Sets the shared loading flag at once, so further scroll callbacks skip load-more, then posts
	 * SnsLoadCompleteTask to uiHandler.
	 */
	final void markLoading() {
		isLoading = true;
		uiHandler.post(new SnsLoadCompleteTask(this));
	}

	final void clearStatusList() {
		refreshStatusList(null);
	}

	/**
	 * Shows the share prompt only once: it returns while the stored flag is set or the user is not
	 * both logged in and bound; otherwise bindCount counts calls up to 2, and on the second one
	 * the flag is stored and the helper shown. bindCount lives only in this instance, so e.g. two
	 * load-mores in one session trigger it, after which the flag blocks it.
	 */
	private void checkWeiboShare() {
		weiboShareChecked = prefs.getBoolean("weibo_share_flag");
		if (weiboShareChecked
				|| !(Config.getUser().isLogin() && Config.getUser().isBind())) {
			return;
		}

		if (bindCount < 2) {
			bindCount++;
		}
		if (bindCount == 2) {
			prefs.putBoolean("weibo_share_flag", true);
			new SnsShareHelper(this).loadAndShow();
		}
	}

	/**
	 * Rebuilds bindRelationMap from DataManager's mobile relationship map: every relationship list
	 * is flattened, and only relationships on a platform the user has bound are kept, keyed by
	 * sns_id, so a later one with the same sns_id replaces an earlier one. The map is cleared and
	 * refilled in place under mapLock, so anyone holding the same map object sees the new
	 * contents.
	 */
	final synchronized void refreshRelationMap() {
		Map<String, RelationshipBean> tempMap = new HashMap<String, RelationshipBean>();
		Map<String, List<RelationshipBean>> relations = new HashMap<String, List<RelationshipBean>>();
		Map<String, List<RelationshipBean>> tempRelations = DataManager
				.getInstance(this).getMobileRelationshipMap();

		synchronized (mapLock) {
			if (tempRelations != null && !tempRelations.isEmpty()) {
				relations.putAll(tempRelations);
			}

			if (relations != null && !relations.isEmpty()) {
				Set<String> set = relations.keySet();
				if (set != null && !set.isEmpty()) {
					List<String> list = new ArrayList<String>();
					list.addAll(set);

					for (int i = 0; i < list.size(); i++) {
						List<RelationshipBean> contactsRelations = relations
								.get(list.get(i));

						for (RelationshipBean r : contactsRelations) {
							if (Config.getUser().isBind(r.sns_type)) {
								tempMap.put(r.sns_id, r);
							}
						}
					}
				}
			}

			if (bindRelationMap != null) {
				bindRelationMap.clear();
			} else {
				bindRelationMap = new HashMap<String, RelationshipBean>();
			}
			bindRelationMap.putAll(tempMap);
		}

		// Emptying hiddenStatuses lets the next refreshStatusList show every status again.
		if (hiddenStatuses != null) {
			hiddenStatuses.clear();
		}

	}

	/**
	 * Maps the shared sendWeiboAllStatus to the title icons: 0 shows the post button, 1 the
	 * sending layout with a blinking icon, -1 the failed icon; any other value leaves the icons as
	 * they are.
	 */
	final void updateSendIcon() {
		if (ConstantsParameter.sendWeiboAllStatus == 0) {
			postButton.setVisibility(View.VISIBLE);
			sendFailedIcon.setVisibility(View.GONE);
			sendingLayout.setVisibility(View.GONE);
			sendingIcon.clearAnimation();
		} else if (ConstantsParameter.sendWeiboAllStatus == 1) {
			postButton.setVisibility(View.GONE);
			sendFailedIcon.setVisibility(View.GONE);
			sendingLayout.setVisibility(View.VISIBLE);
			// Fades from opaque to clear over 400 ms and repeats 1000 times, about 400 seconds in
			// all unless cleared.
			Animation animation = new AlphaAnimation(1, 0);
			animation.setRepeatCount(1000);
			animation.setDuration(400);
			sendingIcon.setAnimation(animation);
			animation.start();
		} else if (ConstantsParameter.sendWeiboAllStatus == -1) {
			postButton.setVisibility(View.GONE);
			sendFailedIcon.setVisibility(View.VISIBLE);
			sendingLayout.setVisibility(View.GONE);
			sendingIcon.clearAnimation();
		}
	}

	/**
	 * Builds the filter menu on the title-left button: "contacts only" when any platform is bound,
	 * then all Sina, Tencent and Renren friends for each bound platform. The item matching
	 * curSnsType (0 contacts, 1 Sina, 2 Tencent, 3 Renren) is drawn in theme green. A new menu is
	 * built on each call and attached through SnsMenuOpenListener.
	 */
	final void showPlatformMenu() {
		// Status menu
		final User user = Config.getUser();
		LayoutInflater inflater = LayoutInflater.from(this);
		final ImageView titleLeft = (ImageView) findViewById(R.id.btn_title_left);
		final QuickAction quickAction = new QuickAction(titleLeft);
		if (user.isBind()) {
			final View snsView = inflater
					.inflate(R.layout.qiuck_action_item, null);
			TextView viewText = (TextView) snsView.findViewById(R.id.text);
			if (curSnsType == 0) {
				viewText.setTextColor(getResources().getColorStateList(
						R.color.theme_green));
			} else {
				viewText.setTextColor(getResources().getColorStateList(
						R.color.tabhost_item_text));
			}

			viewText.setText("只看通讯录");
			viewText.setOnClickListener(new SnsFilterDefaultClickListener(this,
					quickAction));
			quickAction.addItem(snsView);
		}
		if (user.isBindSina()) {
			final View snsView1 = inflater
					.inflate(R.layout.qiuck_action_item, null);
			TextView viewText = (TextView) snsView1.findViewById(R.id.text);
			if (curSnsType == 1) {
				viewText.setTextColor(getResources().getColorStateList(
						R.color.theme_green));
			} else {
				viewText.setTextColor(getResources().getColorStateList(
						R.color.tabhost_item_text));
			}
			viewText.setText("全部新浪好友");
			viewText.setOnClickListener(new SnsFilterOption1ClickListener(this,
					quickAction));
			quickAction.addItem(snsView1);
		}

		if (user.isBindTencent()) {
			final View snsView2 = inflater
					.inflate(R.layout.qiuck_action_item, null);
			TextView viewText = (TextView) snsView2.findViewById(R.id.text);
			if (curSnsType == 2) {
				viewText.setTextColor(getResources().getColorStateList(
						R.color.theme_green));
			} else {
				viewText.setTextColor(getResources().getColorStateList(
						R.color.tabhost_item_text));
			}
			viewText.setText("全部腾讯好友");
			viewText.setOnClickListener(new SnsFilterOption2ClickListener(this,
					quickAction));
			quickAction.addItem(snsView2);
		}

		if (user.isBindRenren()) {
			final View snsView2 = inflater
					.inflate(R.layout.qiuck_action_item, null);
			TextView viewText = (TextView) snsView2.findViewById(R.id.text);
			if (curSnsType == 3) {
				viewText.setTextColor(getResources().getColorStateList(
						R.color.theme_green));
			} else {
				viewText.setTextColor(getResources().getColorStateList(
						R.color.tabhost_item_text));
			}
			viewText.setText("全部人人好友");
			viewText.setOnClickListener(new SnsFilterClickListener(this,
					quickAction));
			quickAction.addItem(snsView2);
		}

		titleLeft.setOnClickListener(new SnsMenuOpenListener(this, quickAction,
				titleLeft));

		quickAction
				.setOnDismissListener(new ArrowResetDismissListener(this,
						titleLeft));
	}

	/**
	 * Builds the title-right menu: the account item always comes first, card and assistant items
	 * are added when the user is bound, and the settings item always comes last with its divider
	 * hidden.
	 */
	final void showMoreMenu() {
		LayoutInflater inflater = LayoutInflater.from(this);
		ImageView titleRight = (ImageView) findViewById(R.id.btn_title_user);
		QuickAction quickAction = new QuickAction(titleRight);
		View viewTopActionItem = inflater
				.inflate(R.layout.qiuck_action_item, null);
		boolean expired = false;
		TextView textView = (TextView) viewTopActionItem
				.findViewById(R.id.text);
		String text = getResources().getString(R.string.sns_more_account);
		User user = Config.getUser();
		// Any bound platform with an expired token appends "(已过期)" to the account label, coloured
		// from the "(" to the end, and shows the expired icon.
		if ((user.isBindSina() && user.sina_sns_token_expired)
				|| (user.isBindTencent() && user.tencent_sns_token_expired)
				|| (user.isBindRenren() && user.renren_sns_token_expired)) {
			// color in the brackets
			expired = true;
		}
		if (expired) {
			String str = text + "(已过期)";
			SpannableStringBuilder style = new SpannableStringBuilder(str);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.expired_color)), str.indexOf("("), str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(style);

			expiredIcon.setVisibility(View.VISIBLE);
		} else {
			textView.setText(text);
			expiredIcon.setVisibility(View.GONE);
		}

		textView
				.setOnClickListener(new AccountMenuClickListener(this,
						quickAction));
		quickAction.addItem(viewTopActionItem);

		if (Config.getUser().isBind()) {
			// showsetting holds JSON for ShowContactsBean; when its showMe is set, selfContact is
			// built from the static instance.
			String showsetting = Config.getUser().showsetting;
			ShowContactsBean showContactBean = null;
			if (!TextUtils.isEmpty(showsetting)) {
				showContactBean = new Gson().fromJson(showsetting,
						ShowContactsBean.class);
			}
			if (showContactBean != null && showContactBean.showMe) {
				selfContact = ContactsUtils.buildSelfContact(instance);
			}

			View viewMiddleActionItem = inflater.inflate(
					R.layout.qiuck_action_item, null);
			TextView textView2 = (TextView) viewMiddleActionItem
					.findViewById(R.id.text);
			textView2.setText(R.string.my_digital_card);
			textView2.setOnClickListener(new CardMenuClickListener(this,
					quickAction));
			quickAction.addItem(viewMiddleActionItem);

			View viewButtomActionItem = inflater.inflate(
					R.layout.qiuck_action_item, null);
			TextView textView3 = (TextView) viewButtomActionItem
					.findViewById(R.id.text);
			textView3.setText(R.string.bing_digital_card);
			textView3
					.setOnClickListener(new SecondaryCardMenuClickListener(
							this, quickAction));
			quickAction.addItem(viewButtomActionItem);
		}

		if (Config.getUser().isBind()) {
			View assitant = inflater.inflate(R.layout.qiuck_action_item, null);
			TextView viewHelper = (TextView) assitant.findViewById(R.id.text);
			viewHelper.setText(R.string.sns_more_assistant);
			viewHelper.setOnClickListener(new AssistantMenuClickListener(this,
					quickAction));
			quickAction.addItem(assitant);
		}

		View viewBottomActionItem = inflater
				.inflate(R.layout.qiuck_action_item, null);
		TextView textView4 = (TextView) viewBottomActionItem
				.findViewById(R.id.text);
		textView4.setText(R.string.sns_more_setting);
		textView4.setOnClickListener(new SettingMenuClickListener(this,
				quickAction));
		viewBottomActionItem.findViewById(R.id.v_item_divider).setVisibility(
				View.GONE);
		quickAction.addItem(viewBottomActionItem);
		titleRight.setOnClickListener(new QuickActionToggleListener(this,
				quickAction, titleRight));
		quickAction.setOnDismissListener(new ArrowDismissListener(this,
				titleRight));
	}

	// Overlay
	final void showGuideIfNeeded() {
		// Only when logged in, bound and the main activity is on tab index 2; showOverlayOnce is
		// keyed by "guide_status".
		if (Config.getUser().isLogin() && Config.getUser().isBind()
				&& MainActivity.getInstance().currentTab == 2) {
			WindowOverlay.showOverlayOnce(this, "guide_status",
					R.layout.popup_guide_status);
		}
	}

	/**
	 * Empties the adapter and every status list and shows the loading indicator, then sets up the
	 * screen for the account state. Logged in and bound gets a new TimelineFetcher, the stored
	 * platform filter and the status panel; otherwise the login or bind prompt is shown and the
	 * footers removed. Both paths end by starting SnsLoadDataTask.
	 */
	final void resetForAccountState() {
		// hide list view, show loading progress bar
		loadingText.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.VISIBLE);
		if (pullRefreshLayout != null) {
			pullRefreshLayout.setVisibility(View.GONE);
		}

		if (statusListAdapter != null) {
			statusListAdapter.clearStatuses();
		}
		if (cachedStatuses != null) {
			cachedStatuses.clear();
		}
		if (sinaStatuses != null) {
			sinaStatuses.clear();
		}
		if (tencentStatuses != null) {
			tencentStatuses.clear();
		}
		if (renrenStatuses != null) {
			renrenStatuses.clear();
		}

		if (Config.getUser().isLogin() && Config.getUser().isBind()) {
			loginRequired = false;
			statusLoader = new TimelineFetcher();
			curSnsType = Config.getUser().getDefaultSnsSelector();
			// header switch layout
			findViewById(R.id.layout_filter_switch).setVisibility(View.VISIBLE);
			loginPrompt.setVisibility(View.GONE);
			statusPanel.setVisibility(View.VISIBLE);
			if (pullRefreshLayout != null) {
				pullRefreshLayout.setExitTasksEarly(false);
			}

		} else {
			loginRequired = true;

			// A logged-out user sees the login texts; a logged-in but unbound user sees the bind
			// texts.
			if (!Config.getUser().isLogin()) {
				((TextView) loginPrompt
						.findViewById(R.id.tv_sns_login))
						.setText(R.string.login_prompt_title);
				((TextView) loginPrompt.findViewById(R.id.tv_login_prompt))
						.setText(R.string.login_prompt_content);
			} else if (!Config.getUser().isBind()) {
				((TextView) loginPrompt
						.findViewById(R.id.tv_sns_login))
						.setText(R.string.login_prompt_title_bind);
				((TextView) loginPrompt.findViewById(R.id.tv_login_prompt))
						.setText(R.string.login_prompt_content_bind);
			}
			listView.removeFooterView(loadMoreFooter);
			listView.removeFooterView(noMoreFooter);
			listView.removeFooterView(errorFooter);
			findViewById(R.id.layout_filter_switch).setVisibility(View.GONE);
			loginPrompt.setVisibility(View.VISIBLE);
			statusPanel.setVisibility(View.VISIBLE);
			if (pullRefreshLayout != null) {
				pullRefreshLayout.setExitTasksEarly(true);
			}
		}

		Config.execute(new SnsLoadDataTask(this));
	}

	/**
	 * Runs on each tab start and resume. E.g. stage 2 resets the filter to type 0, stores it as
	 * the default, clears the list and rebuilds the relation map (only if it exists), then falls
	 * into the stage 0 step: stage becomes 1 and messages 3 and 5 are sent. A later call at stage
	 * 1 does nothing.
	 */
	private void handleFilterSwitch() {
		MobclickAgent.onEvent(this, "feed_sns_filter_count");
		if (filterStage == 2) {
			filterStage = 0;
			curSnsType = 0;
			Config.getUser().setDefaultSnsSelector(curSnsType);
			clearStatusList();
			if (bindRelationMap != null) {
				bindRelationMap.clear();
				refreshRelationMap();
			}
		}

		if (filterStage == 0) {
			filterStage = 1;
			uiHandler.sendEmptyMessage(msgRefreshList);
			uiHandler.sendEmptyMessageDelayed(msgDelayedRefresh, 200);
		}
	}

	@Override
	public void onTabStart() {
		super.onTabStart();
		MobclickAgent.onEvent(this, "open_sns");
		handleFilterSwitch();
		// Lets both image caches run tasks again after a pause.
		primaryFeed.setExitTasksEarly(false);
		secondaryFeed.setExitTasksEarly(false);

	}

	@Override
	public void onTabResume() {
		super.onTabResume();
		handleFilterSwitch();
		MobclickAgent.onResume(this);
		primaryFeed.setExitTasksEarly(false);
		secondaryFeed.setExitTasksEarly(false);
	}

	@Override
	public void onTabPause() {
		super.onTabPause();
		Log.d("SnsInfoActivity", "onMyPause curSnsType: " + curSnsType);
		MobclickAgent.onPause(this);
		// Pending image tasks are cancelled and the caches flushed while paused; onTabResume turns
		// them back on.
		primaryFeed.setExitTasksEarly(true);
		primaryFeed.flushCache();
		secondaryFeed.setExitTasksEarly(true);
		secondaryFeed.flushCache();
	}

	@Override
	public void onTabStop() {
		super.onTabStop();
	}

	@Override
	public void onTabDestroy() {
		// Closes both image caches and unregisters both receivers, swallowing exceptions so a
		// receiver that is not registered cannot stop teardown. One unregister call removes every
		// filter registered for that receiver.
		super.onTabDestroy();
		primaryFeed.closeCache();
		secondaryFeed.closeCache();
		if (sendStatusReceiver != null) {
			try {
				unregisterReceiver(sendStatusReceiver);
			} catch (Exception e) {
			}
		}
		if (contactsChangeReceiver != null) {
			try {
				unregisterReceiver(contactsChangeReceiver);
			} catch (Exception e) {
			}

		}
	}

	public void requestRefresh() {
		// Sends message 1 only when the handler exists and no load runs; otherwise the request is
		// dropped, not queued.
		if (uiHandler != null && !isLoading) {
			uiHandler.sendEmptyMessage(msgStatusLoaded);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results act: request 6 forwards the returned serialized status to the
		// handler as a message with what 6, and request 7 (posting) updates the send icon.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 6:
			if (data != null && uiHandler != null) {
				Message m = new Message();
				m.obj = data.getSerializableExtra(ConstantsParameter.STATUS);
				m.what = 6;
				uiHandler.sendMessage(m);
			}
			break;
		case 7:
			updateSendIcon();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("Startup Check",
				"SnsInfoActivity onCreate at " + System.currentTimeMillis());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_info_sns);

		// initViews runs first, so it must not use prefs, loginPrompt, the send icons or the
		// receivers, which are set after it.
		initViews();
		prefs = NormalPrefs.getInstance(this);
		curSnsType = Config.getUser().getDefaultSnsSelector();
		// header's switch icon layout
		findViewById(R.id.layout_filter_switch).setVisibility(View.VISIBLE);
		loginPrompt = findViewById(R.id.list_empty_content);
		findViewById(R.id.tv_sns_login).setOnClickListener(this);
		statusPanel = findViewById(R.id.layout_sns_content);
		emptyLayout = findViewById(R.id.list_empty);
		sendingLayout = (FrameLayout) findViewById(R.id.send_status_layout);
		sendingIcon = (ImageView) findViewById(R.id.iv_sending);
		refreshButton = (ImageView) findViewById(R.id.btn_main_refresh);
		refreshButton.setOnClickListener(this);
		postButton = (ImageView) findViewById(R.id.btn_title_right);
		postButton.setOnClickListener(this);
		sendFailedIcon = (ImageView) findViewById(R.id.btn_title_right2);
		sendFailedIcon.setOnClickListener(this);
		// Send status related
		sendStatusReceiver = new SendStatusReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("send_status_success");
		filter.addAction("send_status_fail");
		filter.addAction("send_status_sending");
		registerReceiver(sendStatusReceiver, filter);

		// contact delete/disconnect related
		contactsChangeReceiver = new SnsContactsChangeReceiver(this);
		// Also registered for logout, login success and unbind success, besides what
		// ContactsUtils.registerRefreshReceiver registers.
		ContactsUtils.registerRefreshReceiver(this, contactsChangeReceiver);
		registerReceiver(contactsChangeReceiver, new IntentFilter(
				ConstantsParameter.LOGOUT));
		registerReceiver(contactsChangeReceiver, new IntentFilter(
				ConstantsParameter.LOGIN_SUCCESS));
		registerReceiver(contactsChangeReceiver, new IntentFilter(
				ConstantsParameter.UNBIND_SUCCESS));

		MobclickAgent.onEvent(this, "feed_show_count");
		Log.d("Startup Check",
				"SnsInfoActivity onCreate2 at " + System.currentTimeMillis());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events go to the parent activity that hosts this tab.
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Scroll callbacks are ignored once the activity is finishing.
		if (!SnsInfoActivity.this.isFinishing()) {
			// Fires when the list holds real rows (headers and footers excluded), the end is
			// visible, nothing is loading and the last load brought statuses (a refresh starts
			// over). Example: 20 items with 15 shown from index 5 gives 5 + 15 + 1 > 20.
			if (totalItemCount - listView.getHeaderViewsCount()
					- listView.getFooterViewsCount() > 0
					&& firstVisibleItem + visibleItemCount + 1 > totalItemCount
					&& !isLoading && hasStatuses) {
				// When the check returns true only the load-more footer is shown, once until the
				// end leaves view; otherwise the next page is loaded.
				if (ContactActions.checkNetworkAndToast(
						SnsInfoActivity.getInstance(), loadMoreShown)) {
					if (!loadMoreShown) {
						loadMoreShown = true;
						loadMoreFooter.setVisibility(View.VISIBLE);
					}
				} else {
					// Under the Renren filter (3) a pending refresh is requested before the load;
					// markLoading then sets isLoading so later scroll callbacks cannot start a
					// second load while SnsLoadMoreTask runs.
					if (pendingRefresh && curSnsType == 3) {
						requestRefresh();
						pendingRefresh = false;
					}
					markLoading();
					// Report
					MobclickAgent.onEvent(getBaseContext(),
							"square_load_more");
					Config.execute(new SnsLoadMoreTask(this));
					checkWeiboShare();
				}
			} else {
				// Leaving the end resets loadMoreShown, so the footer can be shown again next
				// time.
				loadMoreShown = false;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Kept for other readers; image loading pauses during a fling and resumes in any other
		// scroll state.
		this.scrollState = scrollState;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			primaryFeed.setPauseWork(true);
			secondaryFeed.setPauseWork(true);
		} else {
			primaryFeed.setPauseWork(false);
			secondaryFeed.setPauseWork(false);
		}
	}

}
