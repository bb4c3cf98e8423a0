/*
 * Shows one social-network status in full: its author, text, pictures, any reposted status, and
 * two paged lists below it, comments (tab 0) and forwards (tab 1). onCreate reads the status from
 * the intent, builds the views, binds the header and starts a refresh task. List pages come back
 * through deliverLoadResult into handleLoadResult, which appends to the per-tab lists and decides
 * which footer shows. Each tab keeps its own list, in-flight flag, "more" flag and loaded flag, so
 * switching tabs can reuse pages already loaded. onScroll asks for the next page near the end of
 * the list, and onActivityResult refreshes after a child screen returns OK.
 */
package so.contacts.hub.ui.sns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.bean.SnsCommentLine;
import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.bean.Status;
import com.obvezo.core.bean.TimeLine;
import com.obvezo.core.image.task.ImageCache;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import so.contacts.hub.R;
import so.contacts.hub.adapter.CommentListAdapter2;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.circle.SnsShareHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.core.User;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.helper.PicUrls;
import so.contacts.hub.ui.circle.ShareToRoomActivity;
import so.contacts.hub.ui.person.PersonCardActivity;
import so.contacts.hub.ui.sns.utils.SnsTextStyler;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.WeiboImageView;

/**
 * The activity is its own listener for clicks, long clicks, touches and list scrolling. onClick
 * and onLongClick dispatch on view ids, so the in-list and pinned tab bars share one handler
 * because their buttons use the same ids.
 */
public class WeiboDetailActivity extends FragmentActivity
        implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        AbsListView.OnScrollListener {
    /**
     * Network code from the intent, 0 when absent. The switches here handle 1, 2 and 3, and 0
     * matches none of the title, source or tab-label cases.
     */
    int snsType;

    /**
     * The status being shown. onCreate finishes the activity when it is missing, so every later
     * method dereferences it without a check.
     */
    Status status;

    /**
     * Linked address-book contact for the author. When its raw contact id is non-zero, the extra
     * name line is shown and an avatar tap opens that contact's card.
     */
    private ContactsBean senderContact;

    private boolean anonymousSender;

    /**
     * Returned as the "change" extra by the back button; onCreate resets it to false.
     */
    boolean dataChanged = false;

    /**
     * Set when a child screen returns RESULT_OK with data, just before the refresh starts.
     */
    boolean refreshRequested;

    /* views */

    private ImageView settingImage;

    private View headerView;

    private View avatarContainer;

    private ImageView avatarImage;

    private TextView authorText;

    private TextView senderNameText;

    private TextView timeText;

    private TextView sourceText;

    private TextView contentText;

    private WeiboImageView contentImage;

    private View retweetContainer;

    private TextView retweetText;

    private WeiboImageView retweetImage;

    private TextView repostCountStat;

    private TextView commentCountStat;

    private View forwardTabHeader;

    private TextView repostCountButton;

    private TextView forwardCountButton;

    private View bottomTabBar;

    private TextView repostCountBar;

    private TextView commentCountButton;

    private ListView listView;

    private CommentListAdapter2 listAdapter;

    private View loadMoreFooter;

    private View emptyFooter;

    private TextView titleText;

    public ImageCache avatarLoader;

    private ImageCache imageLoader;

    /* data */

    List<Object> comments;

    List<Object> forwards;

    Object loadLock;

    /**
     * Works as a per-tab request-in-flight guard. showLoadingFooter sets it true, handleLoadResult
     * sets it false, and onScroll only asks for a page while it is false. Because it starts at
     * true, no scroll request can start before the first result for that tab has come back.
     */
    private boolean commentsHasMore = true;

    private boolean forwardsHasMore = true;

    /**
     * Whether the server may have more pages for this tab. It turns false once a page reports no
     * more or returns an error, and onActivityResult resets it to true.
     */
    private boolean commentsMore = true;

    private boolean forwardsMore = true;

    /**
     * Advanced by one for each comment page appended without error.
     */
    int commentPage = 1;

    /**
     * Advanced after every forward result that reaches the end of handleLoadResult, error results
     * included.
     */
    int forwardPage = 1;

    /**
     * Tells switchTab whether to reuse the cached comments list or start a new load.
     */
    private boolean commentsLoaded = false;

    private boolean forwardsLoaded = false;

    /**
     * Selected tab: 0 is comments, 1 is forwards. Its first value comes from the "forward" intent
     * extra.
     */
    public int tabIndex = 0;

    /**
     * Latest state passed to onScrollStateChanged.
     */
    public int scrollState;

    /**
     * Built at the end of onCreate. onTouch feeds every touch on the header, the two content texts
     * and the list into it.
     */
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_detail);

        // Extras are read before anything else because initViews, bindData and the tab setup all
        // depend on status, snsType, senderContact and tabIndex.
        Intent intent = getIntent();
        if (null != intent) {
            dataChanged = false;
            snsType = Integer.valueOf(intent.getIntExtra(ConstantsParameter.SNS_TYPE, 0));
            status = (Status) intent.getSerializableExtra(ConstantsParameter.STATUS);
            senderContact = (ContactsBean) intent
                    .getSerializableExtra(ConstantsParameter.CONTACTS);
            tabIndex = intent.getIntExtra("forward", 0);
            // Set when the status has a usable user id and no contact came in the intent, so that
            // bindData looks the contact up by that id.
            anonymousSender = null != status
                    && status.user != null && !TextUtils.isEmpty(status.user.id)
                    && null == senderContact;
        }

        // Without a status there is nothing to show, so finishing and returning here skips all
        // view setup and loading.
        if (null == status) {
            dataChanged = false;
            finish();
            return;
        }

        // The loaders are created before bindData, which starts the avatar and picture loads with
        // them.
        avatarLoader = ImageConfigs.createStatusAvatarConfig(this);
        imageLoader = ImageConfigs.createStatusImageConfig(this);

        initViews();
        bindData();

        // The network refresh starts only after the header is bound from the intent's copy, so the
        // screen has content at once.
        refreshDetail();

        gestureDetector = new GestureDetector(this, new FlingFinishGestureListener(this));
    }

    /**
     * Looks up every view and wires its listeners. The list gets two non-selectable headers, the
     * status card and the in-list tab bar, then the adapter and the loading footer. The empty
     * footer is only inflated here; showEmptyFooter attaches it later.
     */
    private void initViews() {
        settingImage = (ImageView) findViewById(R.id.setting_user);
        settingImage.setOnClickListener(this);

        View backView = findViewById(R.id.back_r);
        backView.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);

        findViewById(R.id.forward_from_detail).setOnClickListener(this);

        findViewById(R.id.comment_from_detail).setOnClickListener(this);
        findViewById(R.id.share_weibo_button).setOnClickListener(this);
        // The delete control appears only when the signed-in account's id for this status's
        // network equals the author's id, and never for network 3.
        String defaultUid = Config.getUser().getSnsID(status.sns_id);
        if (!TextUtils.isEmpty(defaultUid) && null != status.user
                && defaultUid.equals(status.user.id)) {
            if (status.sns_id != 3) {
                settingImage.setVisibility(View.VISIBLE);
            }
        }

        headerView = getLayoutInflater().inflate(R.layout.weibo_detail_item_layout, null);
        headerView.setOnClickListener(this);
        headerView.setOnTouchListener(this);

        avatarContainer = headerView.findViewById(R.id.avatar_container);

        authorText = (TextView) headerView.findViewById(R.id.author);
        senderNameText = (TextView) headerView.findViewById(R.id.author_from_cc);
        avatarImage = (ImageView) headerView.findViewById(R.id.avatar);

        contentText = (TextView) headerView.findViewById(R.id.status_content);
        contentText.setOnLongClickListener(this);

        contentImage = (WeiboImageView) headerView.findViewById(R.id.weibo_content_picture);

        retweetContainer = headerView.findViewById(R.id.retweet_container);
        retweetText = (TextView) headerView.findViewById(R.id.retweet_content);
        retweetText.setOnLongClickListener(this);

        retweetImage = (WeiboImageView) headerView.findViewById(R.id.weibo_content_picture2);
        repostCountStat = (TextView) headerView.findViewById(R.id.repost_count_si);
        commentCountStat = (TextView) headerView.findViewById(R.id.comment_count_si);

        timeText = (TextView) headerView.findViewById(R.id.time);
        sourceText = (TextView) headerView.findViewById(R.id.send_type);

        // This tab bar scrolls inside the list. bottomTabBar is a pinned copy with the same ids,
        // and onScroll shows it once the status card leaves the screen.
        forwardTabHeader = getLayoutInflater().inflate(R.layout.weibo_detail_tab_bar, null);
        repostCountButton = (TextView) forwardTabHeader.findViewById(R.id.forward_button);
        forwardCountButton = (TextView) forwardTabHeader.findViewById(R.id.comment_button);
        repostCountButton.setOnClickListener(this);
        forwardCountButton.setOnClickListener(this);

        bottomTabBar = findViewById(R.id.bottombar_from_detail);

        repostCountBar = (TextView) bottomTabBar.findViewById(R.id.forward_button);
        commentCountButton = (TextView) bottomTabBar.findViewById(R.id.comment_button);
        repostCountBar.setOnClickListener(this);
        commentCountButton.setOnClickListener(this);

        // Both bars take the tab chosen by the intent's "forward" extra before any list content
        // exists.
        updateTabColors();

        listView = (ListView) findViewById(android.R.id.list);
        // Headers go in before setAdapter, so list positions 0 and 1 are the status card and the
        // tab bar, and items start at position 2.
        listView.addHeaderView(headerView, null, false);
        listView.addHeaderView(forwardTabHeader, null, false);
        listAdapter = new CommentListAdapter2(status.id, snsType, this);
        listView.setAdapter(listAdapter);

        loadMoreFooter = getLayoutInflater().inflate(R.layout.list_common_loading_footer, null);
        loadMoreFooter.setBackgroundColor(getResources().getColor(R.color.status_detail_bg));
        loadMoreFooter.setVisibility(View.VISIBLE);
        listView.addFooterView(loadMoreFooter, null, false);

        emptyFooter = getLayoutInflater().inflate(R.layout.list_common_empty_footer, null);
        emptyFooter.setBackgroundColor(getResources().getColor(R.color.status_detail_bg));
        // Hidden and not yet in the list; showEmptyFooter adds it when a tab runs out of items.
        emptyFooter.setVisibility(View.GONE);

        // A transparent cache hint, no scrolling cache and no fading edge keep the custom
        // background visible while scrolling.
        listView.setCacheColorHint(0);
        listView.setScrollingCacheEnabled(false);
        listView.setFadingEdgeLength(0);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setOnScrollListener(this);
        listView.setOnTouchListener(this);
    }

    /**
     * Fills the header from status and senderContact. It also creates the two per-tab lists that
     * handleLoadResult appends to, so it must run before any load result arrives.
     */
    final void bindData() {
        comments = new ArrayList<Object>();
        forwards = new ArrayList<Object>();
        loadLock = new Object();

        if (null != status.user) {
            if (!TextUtils.isEmpty(status.user.profile_image_url)) {
                avatarLoader.loadImage(status.user.profile_image_url, avatarImage);
            }

            // Here a contact is looked up by the status user's id.
            if (anonymousSender && null == senderContact && !TextUtils.isEmpty(status.user.id)) {
                senderContact = SnsShareHelper.getContactByRelation(this, status.user.id);
            }

            authorText.setText("@" + status.user.name);
            if (!TextUtils.isEmpty(status.user.id)) {
                // Avatar taps are wired only when the user id is non-empty, so the avatar branch
                // of onClick can rely on status.user being set.
                avatarContainer.setOnClickListener(this);
            }
        } else {
            authorText.setText(null);
        }
        // A contact with raw contact id 0 counts as unlinked, and the extra name line is hidden.
        if (null == senderContact || 0 == senderContact.getRaw_contact_id()) {
            senderNameText.setVisibility(View.GONE);
        } else {
            senderNameText.setVisibility(View.VISIBLE);
            senderNameText.setText(senderContact.getDisplay_name());
        }

        String source = "";
        String title = "";
        String from = status.getSource();
        // Each network gets its own title and source line. When the source text already contains
        // that network's marker string, it is formatted through wirless_flag; otherwise the
        // network's "from" prefix and a space are put in front of it.
        switch (snsType) {
            case 1:
                title = getResources().getString(
                        R.string.app_weibo_home_current_tab_name_sinaweibo);
                if (!TextUtils.isEmpty(from) && from.contains(getString(R.string.wireless_net)))
                    source = getResources().getString(R.string.wirless_flag, from);
                else
                    source = getString(R.string.weibo_from) + " " + from;
                break;
            case 2:
                title = getResources().getString(
                        R.string.app_weibo_home_current_tab_name_tencentweibo);

                if (!TextUtils.isEmpty(from) && from.contains(getString(R.string.wireless_from_net)))
                    source = getResources().getString(R.string.wirless_flag, from);
                else
                    source = getString(R.string.wireless_from) + " " + from;
                break;
            case 3:
                title = getResources().getString(
                        R.string.app_weibo_home_current_tab_name_renrenweibo);

                if (!TextUtils.isEmpty(from) && from.contains(getString(R.string.wireless_from_renren)))
                    source = getResources().getString(R.string.wirless_flag, from);
                else
                    source = getString(R.string.renren_from) + " " + from;
                break;
        }
        titleText.setText(title);
        sourceText.setText(source);
        // getLongTime is read as fourteen digits, year through seconds. Any parse failure leaves
        // the time text empty instead of throwing.
        SimpleDateFormat dateF = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            String datetime = status.getLongTime() + "";
            Date dt = dateF.parse(datetime);
            timeText.setText(Status.getTime(dt.getTime()));
        } catch (Exception e) {
            timeText.setText(null);
        }

        bindContent();
    }

    /**
     * Sets the main and reposted text, the pictures and the four tab labels. The styler and touch
     * listener are applied after setText so the styling covers the final text.
     */
    private void bindContent() {
        switch (snsType) {
            case 3:
                contentText.setText(status.getRenrenContent());
                break;
            default:
                contentText.setText(status.getContent(this));
                break;
        }

        SnsTextStyler.applyStyle(snsType, contentText);
        contentText.setOnTouchListener(this);
        if (status.hasImage()) {
            contentImage.setVisibility(View.VISIBLE);
            PicUrls.showPics(status, contentImage, imageLoader);
        } else {
            contentImage.setVisibility(View.GONE);
        }

        if (status.retweeted_status != null) {
            // The reposted status takes the parent's network id before its text and pictures are
            // read, so both are built for the same network.
            status.retweeted_status.sns_id = status.sns_id;
            switch (snsType) {
                case 1:
                case 2:
                    retweetText.setText(status.getRetweetedContent(this));
                    break;
                case 3:
                    retweetText.setText(status.getRetweetedContent(this));
                    break;
            }
            SnsTextStyler.applyStyle(snsType, retweetText);
            retweetText.setOnTouchListener(this);

            retweetContainer.setVisibility(View.VISIBLE);

            if (status.retweeted_status.hasImage()) {
                retweetImage.setVisibility(View.VISIBLE);
                status.retweeted_status.sns_id = status.sns_id;
                PicUrls.showPics(status.retweeted_status, retweetImage, imageLoader);
            } else {
                retweetImage.setVisibility(View.GONE);
            }
        } else {
            retweetContainer.setVisibility(View.GONE);
        }

        // For a repost, the card's counters show the reposted status's numbers and open it on tap.
        // The tab labels use the reposted counts for network 2 and the status's own counts for
        // network 1; other networks leave those labels untouched.
        if (status.retweeted_status != null) {
            repostCountStat.setText("  " + status.retweeted_status.reposts_count);
            repostCountStat.setOnClickListener(this);
            commentCountStat.setText("  " + status.retweeted_status.comments_count);
            commentCountStat.setOnClickListener(this);
            if (snsType == 2) {
                repostCountButton.setText(String.format(getResources().getString(
                        R.string.status_repost_count_str), status.retweeted_status.reposts_count));
                forwardCountButton.setText(String.format(getResources().getString(
                        R.string.status_comment_count_str), status.retweeted_status.comments_count));
                repostCountBar.setText(String.format(getResources().getString(
                        R.string.status_repost_count_str), status.retweeted_status.reposts_count));
                commentCountButton.setText(String.format(getResources().getString(
                        R.string.status_comment_count_str), status.retweeted_status.comments_count));
            } else if (snsType == 1) {
                repostCountButton.setText(String.format(getResources().getString(
                        R.string.status_repost_count_str), status.reposts_count));
                forwardCountButton.setText(String.format(getResources().getString(
                        R.string.status_comment_count_str), status.comments_count));
                repostCountBar.setText(String.format(getResources().getString(
                        R.string.status_repost_count_str), status.reposts_count));
                commentCountButton.setText(String.format(getResources().getString(
                        R.string.status_comment_count_str), status.comments_count));
            }
        } else {
            // Without a repost, all four labels show the status's own counts.
            repostCountButton.setText(String.format(
                    getResources().getString(R.string.status_repost_count_str),
                    status.reposts_count));
            forwardCountButton.setText(String.format(
                    getResources().getString(R.string.status_comment_count_str),
                    status.comments_count));
            repostCountBar.setText(String.format(
                    getResources().getString(R.string.status_repost_count_str),
                    status.reposts_count));
            commentCountButton.setText(String.format(
                    getResources().getString(R.string.status_comment_count_str),
                    status.comments_count));
        }
    }

    /**
     * Passes the status, with a DetailCallback bound to this activity, to
     * SnsShareHelper.postStatus. The outcome arrives through that callback, not through a return
     * value.
     */
    void deleteStatus(Status status) {
        SnsShareHelper helper = new SnsShareHelper();
        helper.postStatus(this, status, new DetailCallback(this));
    }

    // Lets the confirm listener, which lives outside this class, trigger the deletion.
    static void deleteStatusOf(WeiboDetailActivity activity, Status status) {
        activity.deleteStatus(status);
    }

    /**
     * Ok is handled by ShareConfirmClickListener with the status, and Cancel by
     * DismissClickListener; both listeners are given the dialog.
     */
    private void showDeleteDialog(final Status status, ContactsBean contactsBean) {
        final CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
        dialog.setTitle(getString(R.string.delete_status_dialog_title));
        dialog.getMessageTextView().setText(getString(R.string.delete_status_dialog_message));

        dialog.getOkButton().setText(R.string.delete);
        dialog.setOkButtonClickListener(new ShareConfirmClickListener(this, status, dialog));

        dialog.getCancelButton().setText(R.string.cancel);
        dialog.setCancelButtonClickListener(new DismissClickListener(this, dialog));

        dialog.show();
    }

    /**
     * When the account is not bound to this network, the server's message is replaced by that
     * network's bind tip. For any other network code, the given text is shown unchanged.
     */
    private void showErrorToast(String error) {
        if (!Config.getUser().isBind(snsType)) {
            switch (snsType) {
                case 1:
                    error = getString(R.string.bind_sina_weibo_tip);
                    break;
                case 2:
                    error = getString(R.string.bind_tencent_weibo_tip);
                    break;
                case 3:
                    error = getString(R.string.bind_renren_weibo_tip);
                    break;
            }
        }
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog items come from the given string array. CopyTextItemClickListener receives the
     * long-pressed text and the dialog so it can act on the chosen item.
     */
    private void showListDialog(String text, int listDataId) {
        CommonDialog listDialog = CommonDialogFactory.getListCommonDialog(this);
        String[] datas = getResources().getStringArray(listDataId);
        listDialog.setListViewDatas(datas);
        listDialog.setTitle(R.string.dialog_title);
        listDialog.setListViewItemClickListener(new CopyTextItemClickListener(this, listDialog,
                text));
        listDialog.setCanceledOnTouchOutside(true);
        listDialog.show();
    }

    /**
     * 刷新状态详情
     */
    private void refreshDetail() {
        // Starts a new RefreshStatusTask on this activity; onCreate and onActivityResult both call
        // it.
        new RefreshStatusTask(this).execute(new Void[0]);
    }

    /**
     * Captures tabIndex now so the result is tagged with the tab it was asked for, even if the
     * user switches tabs before it returns.
     */
    final void loadPage() {
        final int type = tabIndex;
        new LoadCommentsTask(this, type).execute(new Void[0]);
    }

    /**
     * Marks the current tab's request as in flight and makes the loading footer the only footer.
     * Removing it before adding it back keeps it from being attached twice.
     */
    final void showLoadingFooter() {
        if (tabIndex == 0) {
            commentsHasMore = true;
        } else {
            forwardsHasMore = true;
        }
        emptyFooter.setVisibility(View.GONE);
        listView.removeFooterView(emptyFooter);
        loadMoreFooter.setVisibility(View.VISIBLE);
        listView.removeFooterView(loadMoreFooter);
        listView.addFooterView(loadMoreFooter, null, false);
    }

    /**
     * Clears the adapter first so the old tab's rows vanish. It then either starts a load for a
     * tab never loaded, or shows that tab's cached list with the footer its "more" flag calls for.
     */
    private void switchTab() {
        listAdapter.setItems(null);
        updateTabColors();
        if (tabIndex == 0) {
            if (!commentsLoaded) {
                loadPage();
            } else {
                listAdapter.setItems(comments);
                loadMoreFooter.setVisibility(commentsMore ? View.VISIBLE : View.GONE);
                if (!commentsMore)
                    showEmptyFooter();
            }
        } else {
            if (!forwardsLoaded) {
                loadPage();
            } else {
                listAdapter.setItems(forwards);
                loadMoreFooter.setVisibility(forwardsMore ? View.VISIBLE : View.GONE);
                if (!forwardsMore)
                    showEmptyFooter();
            }
        }
    }

    /**
     * Tab 0 gives comment_button the selected colour and shows border_right; tab 1 gives
     * forward_button the selected colour and shows border_left. Each change is made on both the
     * in-list bar and the pinned bar.
     */
    private void updateTabColors() {
        if (tabIndex == 0) {
            repostCountButton.setTextColor(getResources().getColor(
                    R.color.status_detail_forward_tex_color));
            forwardCountButton.setTextColor(getResources().getColor(
                    R.color.status_detail_tab_selected_color));
            forwardTabHeader.findViewById(R.id.border_left).setVisibility(View.INVISIBLE);
            forwardTabHeader.findViewById(R.id.border_right).setVisibility(View.VISIBLE);

            repostCountBar.setTextColor(getResources().getColor(
                    R.color.status_detail_forward_tex_color));
            commentCountButton.setTextColor(getResources().getColor(
                    R.color.status_detail_tab_selected_color));
            bottomTabBar.findViewById(R.id.border_left).setVisibility(View.INVISIBLE);
            bottomTabBar.findViewById(R.id.border_right).setVisibility(View.VISIBLE);
        } else {
            repostCountButton.setTextColor(getResources().getColor(
                    R.color.status_detail_tab_selected_color));
            forwardCountButton.setTextColor(getResources().getColor(
                    R.color.status_detail_forward_tex_color));
            forwardTabHeader.findViewById(R.id.border_left).setVisibility(View.VISIBLE);
            forwardTabHeader.findViewById(R.id.border_right).setVisibility(View.GONE);

            repostCountBar.setTextColor(getResources().getColor(
                    R.color.status_detail_tab_selected_color));
            commentCountButton.setTextColor(getResources().getColor(
                    R.color.status_detail_forward_tex_color));
            bottomTabBar.findViewById(R.id.border_left).setVisibility(View.VISIBLE);
            bottomTabBar.findViewById(R.id.border_right).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the end-of-list footer for the current tab and removes the loading footer.
     */
    private void showEmptyFooter() {
        emptyFooter.setVisibility(View.VISIBLE);
        // When the tab has rows, the picture is hidden and only the end text shows. The picture
        // and the count-based text below are used only when the tab has no rows.
        if (listAdapter.getCount() > 0) {
            ((ImageView) emptyFooter.findViewById(R.id.no_data_bg)).setVisibility(View.GONE);
            if (tabIndex == 0) {
                ((ImageView) emptyFooter.findViewById(R.id.no_data_bg))
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.weibo_detail_no_forward_pic));
            } else {
                ((ImageView) emptyFooter.findViewById(R.id.no_data_bg))
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.weibo_detail_no_reply_pic));
            }
            ((TextView) emptyFooter.findViewById(R.id.footer_textview))
                    .setText(R.string.list_common_empty_loading);
        } else {
            ((ImageView) emptyFooter.findViewById(R.id.no_data_bg)).setVisibility(View.VISIBLE);
            if (tabIndex == 0) {
                ((ImageView) emptyFooter.findViewById(R.id.no_data_bg))
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.weibo_detail_no_forward_pic));
                // Example: on tab 0 with comments_count 0 the text is forward_none_then; with
                // comments_count 5 but nothing loaded it is forward_none.
                if (status.comments_count <= 0) {
                    ((TextView) emptyFooter.findViewById(R.id.footer_textview))
                            .setText(R.string.forward_none_then);
                } else {
                    ((TextView) emptyFooter.findViewById(R.id.footer_textview))
                            .setText(R.string.forward_none);
                }
            } else {
                ((ImageView) emptyFooter.findViewById(R.id.no_data_bg))
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.weibo_detail_no_reply_pic));
                if (status.reposts_count <= 0) {
                    ((TextView) emptyFooter.findViewById(R.id.footer_textview))
                            .setText(R.string.comment_none_then);
                } else {
                    ((TextView) emptyFooter.findViewById(R.id.footer_textview))
                            .setText(R.string.forward_none);
                }
            }
        }
        // Removing first keeps the footer attached exactly once however often this runs.
        listView.removeFooterView(emptyFooter);
        listView.addFooterView(emptyFooter, null, false);

        loadMoreFooter.setVisibility(View.GONE);
        listView.removeFooterView(loadMoreFooter);
    }

    /**
     * Applies one page result for the tab it was requested from. That tab's in-flight flag is
     * cleared first, even when the result is then dropped because the user switched tabs, so the
     * tab can load again later.
     */
    void handleLoadResult(int returnTabIndex, Object result) {
        if (returnTabIndex == 0) {
            commentsHasMore = false;
        } else {
            forwardsHasMore = false;
        }
        // A result for the tab not shown is dropped without touching that tab's lists.
        if (returnTabIndex != tabIndex)
            return;
        // A null result hides the loading footer but leaves the "more" flag set, so a later scroll
        // can ask again.
        if (null == result) {
            loadMoreFooter.setVisibility(View.GONE);
            return;
        }
        if (tabIndex == 0) {
            if (result instanceof SnsCommentLine) {
                SnsCommentLine mSnsCommentLine = (SnsCommentLine) result;
                // An empty error code means success: the comments are appended, the adapter is
                // rebound to the whole list, and the page counter advances.
                if (TextUtils.isEmpty(mSnsCommentLine.error_code)) {
                    comments.addAll(mSnsCommentLine.comments);
                    listAdapter.setItems(comments);
                    commentsLoaded = true;
                    commentsMore = mSnsCommentLine.hasmore;
                    commentPage++;
                } else if (mSnsCommentLine.error_code.equals("21327")
                        || mSnsCommentLine.error_code.equals("21332")) {
                    commentsMore = false;
                } else if ("666666".equals(mSnsCommentLine.error_code)) {
                    commentsMore = false;
                } else {
                    commentsMore = false;
                    showErrorToast(mSnsCommentLine.error);
                }
            } else {
                return;
            }

            loadMoreFooter.setVisibility(commentsMore ? View.VISIBLE : View.GONE);
            if (!commentsMore)
                showEmptyFooter();
        } else {
            // Both weibo clients give the reposts as a TimeLine, read as network 1's.
            switch (result instanceof TimeLine ? 1 : snsType) {
                // Any TimeLine lands here whatever snsType is. With snsType 1, a result that is
                // not a TimeLine also lands here and is ignored by the else branch.
                case 1:
                    if (result instanceof TimeLine) {
                        TimeLine mTimeLine = (TimeLine) result;
                        if (TextUtils.isEmpty(mTimeLine.error_code)) {
                            // Sina's page comes as reposts, Tencent's as statuses.
                            forwards.addAll(mTimeLine.statuses != null ? mTimeLine.statuses : mTimeLine.reposts);
                            forwardsLoaded = true;
                            // The server total decides whether more remain. For total_number 45, a
                            // first page of 20 gives 45 > 20, so more stays true; once 45 are held
                            // it turns false.
                            forwardsMore = mTimeLine.total_number > forwards.size();
                        } else if (mTimeLine.error_code.equals("21327")
                                || mTimeLine.error_code.equals("21332")) {
                            forwardsMore = false;
                        } else if ("666666".equals(mTimeLine.error_code)) {
                            // For code 666666 the same total-versus-held test is used instead of
                            // stopping outright.
                            forwardsMore = mTimeLine.total_number > forwards.size();
                        } else {
                            forwardsMore = false;
                            showErrorToast(mTimeLine.error);
                        }
                    } else {
                        return;
                    }
                    break;
                // Network 2 results that are not TimeLines are read as comment lines and appended
                // the same way, with hasmore deciding whether more remain.
                case 2:
                    if (result instanceof SnsCommentLine) {
                        SnsCommentLine mSnsCommentLine = (SnsCommentLine) result;
                        if (TextUtils.isEmpty(mSnsCommentLine.error_code)) {
                            forwards.addAll(mSnsCommentLine.comments);
                            forwardsMore = mSnsCommentLine.hasmore;
                        } else if (mSnsCommentLine.error_code.equals("21327")
                                || mSnsCommentLine.error_code.equals("21332")) {
                            forwardsMore = false;
                        } else if ("666666".equals(mSnsCommentLine.error_code)) {
                            forwardsMore = false;
                        } else {
                            forwardsMore = false;
                            showErrorToast(mSnsCommentLine.error);
                        }
                    } else {
                        return;
                    }
                    break;
            }

            // Reached by network 1 and 2 results that were not ignored, and by results from other
            // networks that matched no case. The adapter is rebound and the page counter advances
            // in every one of these paths.
            listAdapter.setItems(forwards);
            forwardPage++;
            loadMoreFooter.setVisibility(forwardsMore ? View.VISIBLE : View.GONE);
            if (!forwardsMore)
                showEmptyFooter();
        }
    }

    // Lets the load callbacks, which live outside this class, hand their results back.
    static void deliverLoadResult(WeiboDetailActivity activity, int returnTabIndex, Object result) {
        activity.handleLoadResult(returnTabIndex, result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * While paused, both loaders are told to end their tasks early and flush their caches.
     * onResume clears only the early-exit flag.
     */
    @Override
    protected void onPause() {
        super.onPause();
        avatarLoader.setExitTasksEarly(true);
        avatarLoader.flushCache();

        imageLoader.setExitTasksEarly(true);
        imageLoader.flushCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        avatarLoader.setExitTasksEarly(false);

        imageLoader.setExitTasksEarly(false);
    }

    /**
     * On return from the stopped state, the avatar and pictures are loaded again with the same
     * checks bindContent uses; the text is not rebound.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != status.user && !TextUtils.isEmpty(status.user.profile_image_url)) {
            avatarLoader.loadImage(status.user.profile_image_url, avatarImage);
        }

        if (status.hasImage()) {
            contentImage.setVisibility(View.VISIBLE);
            PicUrls.showPics(status, contentImage, imageLoader);
        } else {
            contentImage.setVisibility(View.GONE);
        }

        if (status.retweeted_status != null) {
            if (status.retweeted_status.hasImage()) {
                retweetImage.setVisibility(View.VISIBLE);
                status.retweeted_status.sns_id = status.sns_id;
                PicUrls.showPics(status.retweeted_status, retweetImage, imageLoader);
            } else {
                retweetImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only this button hands the counts and dataChanged back to the caller, under the
            // extras "forward", "coment" and "change".
            case R.id.back_r: {
                Intent intent = new Intent();
                intent.putExtra("forward", status.reposts_count);
                intent.putExtra("coment", status.comments_count);
                intent.putExtra("change", dataChanged);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            // Opens a person card in one of three ways: the linked contact if it has a raw contact
            // id; the user's own contact when the account is bound to this author id; otherwise an
            // SnsUser built from the network and the status user.
            case R.id.avatar_container: {
                MobclickAgent.onEvent(this, "contacts_click_avatar");
                if (null != senderContact && 0 != senderContact.getRaw_contact_id()) {
                    Intent intent = new Intent(this, PersonCardActivity.class);
                    intent.putExtra(ConstantsParameter.CONTACTS, senderContact);
                    startActivity(intent);
                } else if (Config.getUser().isBind(status.user.id)) {
                    ContactsBean bean = ContactsUtils.buildSelfContact(this);
                    Intent intent = new Intent(this, PersonCardActivity.class);
                    intent.putExtra(ConstantsParameter.CONTACTS, bean);
                    startActivity(intent);
                } else {
                    SnsUser snsUser = new SnsUser(status.sns_id, status.user);
                    Intent intent = new Intent(this, PersonCardActivity.class);
                    intent.putExtra(ConstantsParameter.SNS_USER, snsUser);
                    startActivity(intent);
                }
                break;
            }
            case R.id.forward_from_detail: {
                // Networks 1 and 2 require a bound account id and stop with a short toast without
                // one; network 3 and other codes go straight on.
                User u = Config.getUser();
                if (snsType == 1
                        && (u.sina_sns_uid == null || "".equals(u.sina_sns_uid))) {
                    Toast.makeText(this, R.string.bind_sina_weibo_tip, Toast.LENGTH_SHORT).show();
                    return;
                } else if (snsType == 2
                        && (u.tencent_sns_uid == null || "".equals(u.tencent_sns_uid))) {
                    Toast.makeText(this, R.string.bind_tencent_weibo_tip, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                Intent intent = new Intent(this, WeiboForwardActivity.class);
                intent.putExtra(ConstantsParameter.SNS_TYPE, snsType);
                intent.putExtra(ConstantsParameter.STATUS, status);
                // When the status is itself a repost, the editor is prefilled with "//@name: text"
                // quoting this status.
                if (status.retweeted_status != null && status.user != null) {
                    intent.putExtra(ConstantsParameter.STATUSCONTENT, "//@" + status.user.name
                            + ": " + status.text);
                }
                // Request code 2. onActivityResult does not check the code, so any RESULT_OK with
                // data triggers a refresh.
                startActivityForResult(intent, 2);
                break;
            }
            case R.id.comment_from_detail: {
                User u = Config.getUser();
                if (snsType == 1
                        && (u.sina_sns_uid == null || "".equals(u.sina_sns_uid))) {
                    Toast.makeText(this, R.string.bind_sina_weibo_tip, Toast.LENGTH_SHORT).show();
                    return;
                } else if (snsType == 2
                        && (u.tencent_sns_uid == null || "".equals(u.tencent_sns_uid))) {
                    Toast.makeText(this, R.string.bind_tencent_weibo_tip, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                Intent intent = new Intent(this, WeiboCommentActivity.class);
                // Prefers the string id; when idstr is empty, the numeric id is turned into a
                // string.
                intent.putExtra(ConstantsParameter.STATUSID, TextUtils
                        .isEmpty(status.idstr) ? status.id + "" : status.idstr);
                intent.putExtra(ConstantsParameter.COMMENTTYPE, 0);
                intent.putExtra(ConstantsParameter.SNS_TYPE, snsType);
                if (status.retweeted_status != null && status.user != null) {
                    intent.putExtra(ConstantsParameter.STATUSCONTENT, "//@" + status.user.name
                            + ": " + status.text);
                }
                // Request code 1 for the comment editor.
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.share_weibo_button: {
                Intent intent = new Intent(this, ShareToRoomActivity.class);
                intent.putExtra(ConstantsParameter.STATUS, status);
                intent.putExtra(ConstantsParameter.SNS_TYPE, snsType);
                startActivity(intent);
                break;
            }
            case R.id.setting_user:
                showDeleteDialog(status, senderContact);
                break;
            // Handles the matching button on both tab bars; tapping the tab already shown does
            // nothing.
            case R.id.forward_button: {
                if (tabIndex != 1) {
                    tabIndex = 1;
                    switchTab();
                }
                break;
            }
            case R.id.comment_button: {
                if (tabIndex != 0) {
                    tabIndex = 0;
                    switchTab();
                }
                break;
            }
            // Opens a new detail screen for the reposted status. It passes that author's contact
            // from DataManager's map when there is one, the network from status.sns_id, and the
            // tab matching the tapped counter: forwards for repost_count_si, comments otherwise.
            case R.id.repost_count_si:
            case R.id.comment_count_si:
                // Without a reposted status or its author there is nothing to open.
                if (status.retweeted_status == null || status.retweeted_status.user == null)
                    break;
                Map<String, ContactsBean> map = DataManager.getInstance(this)
                        .getSnsContactsMap();
                Intent intent = new Intent(this, WeiboDetailActivity.class);
                intent.putExtra(ConstantsParameter.STATUS, status.retweeted_status);
                intent.putExtra(
                        ConstantsParameter.CONTACTS,
                        (null != map) ? map
                                .get(status.retweeted_status.user.id) : null);
                intent.putExtra(ConstantsParameter.SNS_TYPE, status.sns_id);
                intent.putExtra("forward", v.getId() == R.id.repost_count_si ? 1 : 0);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.status_content:
                String content = ((TextView) view).getText().toString();
                showListDialog(content, R.array.status_content_dialog_items);
                break;
            case R.id.retweet_content:
                content = ((TextView) view).getText().toString();
                showListDialog(content, R.array.retweet_status_dialog_items);
                break;
            default:
                break;
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // There is no request-code check: any child that returns RESULT_OK with data resets both
        // "more" flags and refreshes the status.
        if (resultCode == RESULT_OK && null != data) {
            refreshRequested = true;
            commentsMore = true;
            forwardsMore = true;
            refreshDetail();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns whatever the detector reports, so a gesture it consumes is not passed on to the
        // touched view.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Position 0 is the status card, so the pinned tab bar appears once the card scrolls off
        // and hides again when the list is back at the top.
        if (firstVisibleItem >= 1 && bottomTabBar.getVisibility() == View.GONE) {
            bottomTabBar.setVisibility(View.VISIBLE);
        } else if (firstVisibleItem == 0 && bottomTabBar.getVisibility() == View.VISIBLE) {
            bottomTabBar.setVisibility(View.GONE);
        }

        final int type = this.tabIndex;
        final int headerViewCount = listView.getHeaderViewsCount();
        final int footerViewCount = listView.getFooterViewsCount();
        // count is the number of real items, with headers and footers excluded. While none are
        // loaded, scrolling never starts a request, so a tab's first page never comes from here.
        final int count = totalItemCount - headerViewCount - footerViewCount;
        // Loads when within two rows of the end, nothing is in flight and more remain. Example: 25
        // rows in all (2 headers, 22 items, 1 footer) with first visible 18 and 6 visible gives 18
        // + 6 + 2 = 26 > 25, so the next page is requested.
        if (count > 0 && (firstVisibleItem + visibleItemCount + 2 > totalItemCount)
                && (type == 0 ? (!commentsHasMore && commentsMore) : (!forwardsHasMore && forwardsMore))) {
            // load next page
            if (!TextUtils.isEmpty(status.idstr)) {
                // Paging from here needs the string id; a status with an empty idstr never
                // requests more pages on scroll.
                showLoadingFooter();
                if (type == 0) {
                    // The callback is built with the tab the request was made for, so
                    // handleLoadResult can drop the result if the tab has changed.
                    Config.getUser().getComments(status.idstr, snsType,
                            new CommentsCallback(this, type), false);
                } else {
                    Config.getUser().getForwards(status.idstr, snsType,
                            new ForwardsCallback(this, type), false);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // Avatar loading pauses during a fling and resumes on any other scroll state; the picture
        // loader is never paused here.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            avatarLoader.setPauseWork(true);
        } else {
            avatarLoader.setPauseWork(false);
        }
    }
}
