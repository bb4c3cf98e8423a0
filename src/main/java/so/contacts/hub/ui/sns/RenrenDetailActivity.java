/*
 * Shows one Renren post with its comments in a single ListView, opened with a serialized Status
 * and an optional ContactsBean in the intent. onCreate must run initViews, then bindHeader, then
 * refreshStatus in that order: initViews creates every view and the adapter that the other two
 * fill. The list has two non-selectable headers, the post body and a comment-count bar, plus a
 * loading footer. stickyHeader, a copy of the count bar that sits outside the list, appears once
 * the post header scrolls away. Each page reaches onCommentsLoaded. The first page replaces the
 * adapter rows and later pages are appended. onScroll asks DetailLoadRunnable for the next page,
 * and the flags refreshing, loadingMore and hasMoreComments keep requests from overlapping.
 */
package so.contacts.hub.ui.sns;

import android.content.Intent;
import android.net.Uri;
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

import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.bean.Status;
import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.sns.business.ErrorMsgHolder;
import com.obvezo.core.sns.business.RenrenBusiness;
import com.obvezo.core.sns.datamodel.RenrenComment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import so.contacts.hub.R;
import so.contacts.hub.adapter.CommentListAdapter;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.circle.SnsShareHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.core.User;
import so.contacts.hub.helper.AppLog;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.helper.PicUrls;
import so.contacts.hub.ui.circle.ShareToRoomActivity;
import so.contacts.hub.ui.person.PersonCardActivity;
import so.contacts.hub.ui.sns.utils.SnsTextStyler;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.WeiboImageView;

public class RenrenDetailActivity extends FragmentActivity implements
		View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
		AbsListView.OnScrollListener {

	/**
	 * First list header: author, avatar, post text, images, retweet block, time and source.
	 */
	private View headerContent;

	/**
	 * Second list header: the comment-count bar inflated by initHeaders; stickyHeader holds the
	 * same bar outside the list.
	 */
	private View headerView;

	/**
	 * Loading footer, shown while more comment pages may follow; showNoComments removes it from
	 * the list.
	 */
	private View footerView;

	/**
	 * Footer shown instead of footerView once no more comments are expected; it is only attached
	 * by showNoComments.
	 */
	private View noCommentsFooter;

	private View avatarContainer;

	private ImageView avatarView;

	private TextView nameView, contactNameView, retweetContentView;

	private TextView commentButtonHidden, forwardButton;

	private TextView contentView, timeView, sourceView, titleView;

	private WeiboImageView contentImage, retweetImage;

	private View retweetContainer;

	/**
	 * Each pair has one view in headerView and one in stickyHeader; the repost views are hidden
	 * and both comment views show the same count.
	 */
	private TextView repostCountBottomHiddenView, repostCountHiddenView,
			commentCountBottomView, commentCountView;

	/**
	 * Found in the activity layout rather than the list; onScroll toggles it by the first visible
	 * list position.
	 */
	private View stickyHeader;

	private CommentListAdapter commentAdapter;

	/**
	 * Avatar image cache; onScrollStateChanged pauses it during a fling, and onRestart also uses
	 * it for post pictures.
	 */
	public ImageCache imageLoader;

	/**
	 * Image cache for post and retweet pictures, paused in onPause and resumed in onResume.
	 */
	private ImageCache contentLoader;

	List<RenrenComment> comments;

	private ListView listView;

	private ContactsBean contact;

	/**
	 * Returned as the "change" extra when the back button finishes the screen.
	 */
	private boolean changed = false;

	/**
	 * False until the first non-null page arrives; it decides whether onCommentsLoaded replaces or
	 * appends rows.
	 */
	boolean commentsLoaded = false;

	/**
	 * Set while a reload runs so the refresh button does not start a second one; onCommentsLoaded
	 * clears it.
	 */
	boolean refreshing;

	/**
	 * Starts true so onScroll asks for no page before the first result arrives; resetFooter sets
	 * it and onCommentsLoaded clears it.
	 */
	private boolean loadingMore = true;

	/**
	 * Cleared when a page has fewer than 10 comments or is null; onActivityResult sets it again
	 * before a reload.
	 */
	private boolean hasMoreComments = true;

	/**
	 * Set by onCreate when the post has an author id but no contact was passed; bindHeader then
	 * resolves the contact once.
	 */
	private boolean needContactLookup;

	/**
	 * Receives every touch routed through onTouch from the header, the text views and the list.
	 */
	private GestureDetector gestureDetector;

	public int scrollState;

	/**
	 * The post on display; onCreate finishes the activity before any view is bound if the intent
	 * carries none.
	 */
	Status status;

	/**
	 * Collects image URLs embedded in a post's raw text: for each Status.URL_PATTERN match, group
	 * 1 is cut at its first double quote, so a group `abc"def` yields the thumbnail `abc`. Text
	 * with no match gives an empty list.
	 */
	private static List<Status.PicURL> parsePicUrls(String text) {
		List<Status.PicURL> picUrlsList = new LinkedList<Status.PicURL>();
		Matcher m = Status.URL_PATTERN.matcher(text);
		while (m.find()) {
			String temp = m.group(1);
			// PicURL is an inner class of Status, so a throwaway Status instance is needed to
			// construct one.
			Status.PicURL picUrl = new Status().new PicURL();
			picUrl.thumbnail_pic = temp.substring(0, temp.indexOf("\""));
			picUrlsList.add(picUrl);
		}
		return picUrlsList;
	}

	/**
	 * Builds the list with its headers and footer and wires all listeners. initHeaders must run
	 * before headerView is added, because it is what inflates headerView.
	 */
	private void initViews() {
		imageLoader = ImageConfigs.createStatusAvatarConfig(this);
		contentLoader = ImageConfigs.createStatusImageConfig(this);

		findViewById(R.id.topbar_back_btn).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_textview);

		findViewById(R.id.bottom_transmit_btn).setOnClickListener(this);
		findViewById(R.id.bottom_comment_btn).setOnClickListener(this);

		headerContent = getLayoutInflater().inflate(
				R.layout.renren_detail_item_header, null);
		headerContent.setOnClickListener(this);
		headerContent.setOnTouchListener(this);

		avatarContainer = headerContent
				.findViewById(R.id.weibo_item_avatar_container);
		nameView = (TextView) headerContent.findViewById(R.id.weibo_item_name);
		contactNameView = (TextView) headerContent
				.findViewById(R.id.weibo_item_innername);
		avatarView = (ImageView) headerContent
				.findViewById(R.id.weibo_item_avatar);
		contentView = (TextView) headerContent
				.findViewById(R.id.weibo_item_content);
		contentView.setOnLongClickListener(this);
		contentImage = (WeiboImageView) headerContent
				.findViewById(R.id.weibo_item_content_image);
		retweetContainer = headerContent
				.findViewById(R.id.weibo_item_retweet_content_container);
		retweetContentView = (TextView) headerContent
				.findViewById(R.id.weibo_item_retweet_content);
		retweetContentView.setOnLongClickListener(this);
		retweetImage = (WeiboImageView) headerContent
				.findViewById(R.id.weibo_item_retweet_content_images);

		forwardButton = (TextView) headerContent
				.findViewById(R.id.weibo_item_forward);
		forwardButton.setVisibility(View.GONE);
		commentButtonHidden = (TextView) headerContent
				.findViewById(R.id.weibo_item_comment);
		commentButtonHidden.setVisibility(View.GONE);

		timeView = (TextView) headerContent
				.findViewById(R.id.weibo_item_timestamp);
		sourceView = (TextView) headerContent
				.findViewById(R.id.weibo_item_source);
		// headerContent goes in first so it is list position 0 and the count bar is position 1;
		// onScroll relies on this order for the sticky header.
		initHeaders();
		listView = (ListView) findViewById(android.R.id.list);
		// Passing false as the selectable flag keeps the headers from acting as clickable list
		// items.
		listView.addHeaderView(headerContent, null, false);
		listView.addHeaderView(headerView, null, false);
		commentAdapter = new CommentListAdapter(this, status);
		listView.setAdapter(commentAdapter);
		footerView = getLayoutInflater().inflate(R.layout.common_list_footer,
				null);
		footerView.setBackgroundColor(getResources().getColor(
				R.color.common_white));
		footerView.setVisibility(View.VISIBLE);
		listView.addFooterView(footerView, null, false);

		noCommentsFooter = getLayoutInflater().inflate(
				R.layout.sns_weiboitem_no_comment, null);
		noCommentsFooter.setBackgroundColor(getResources().getColor(
				R.color.common_white));
		noCommentsFooter.setVisibility(View.GONE);
		// A transparent cache hint keeps the scrolling cache from painting a solid colour behind
		// the rows.
		listView.setCacheColorHint(0);
		listView.setScrollingCacheEnabled(false);
		listView.setFadingEdgeLength(0);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setOnScrollListener(this);
		listView.setOnTouchListener(this);
		this.gestureDetector = new GestureDetector(this, new FlingGestureListener(this));
	}

	private void bindText(TextView tv, CharSequence text) {
		tv.setText(text);
	}

	/**
	 * The branch is chosen by this.status.media_type, the displayed post, while the extras come
	 * from the status argument. An empty type does nothing: "photo" opens the picture viewer,
	 * "video" opens href with ACTION_VIEW, and any other type opens the web image viewer with the
	 * middle and original pictures.
	 */
	private void openMedia(Status status) {
		if (!TextUtils.isEmpty(this.status.media_type)) {
			if (this.status.media_type.equals("photo")) {
				Intent intent = new Intent(this,
						RenrenPicItemDetailActivity.class);
				intent.putExtra(ConstantsParameter.STATUS, status);
				intent.putExtra(ConstantsParameter.UID, status.user.id);
				intent.putExtra("original_pic", status.original_pic);
				startActivity(intent);
			} else if (this.status.media_type.equals("video")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(status.href));
				startActivity(intent);
			} else {
				Intent intent = new Intent(this,
						ImageDetailWebViewActivity.class);
				intent.putExtra(ConstantsParameter.STATUSMIDDPIC,
						status.bmiddle_pic);
				intent.putExtra(ConstantsParameter.STATUSORIGINALPIC,
						status.original_pic);
				startActivity(intent);
			}
		}
	}

	/**
	 * Binds one post or retweet into a text view and an image view. The pictures are parsed from
	 * sourceText, the raw text, while text is the version shown without images. The status is
	 * changed in place.
	 */
	private void bindStatusContent(final Status status, String sourceText,
			CharSequence text, WeiboImageView iv,
			TextView body, ImageCache loader) {
		status.pic_urls = parsePicUrls(sourceText);
		// Without a middle-size picture, the first inline image stands in for it
		if (TextUtils.isEmpty(status.bmiddle_pic)
				&& !(status.pic_urls == null || status.pic_urls.isEmpty())) {
			status.bmiddle_pic = status.pic_urls.get(0).thumbnail_pic;
			status.original_pic = status.pic_urls.get(0).thumbnail_pic;
		}

		// bindText only sets the text; styling is applied afterwards by the caller.
		bindText(body, text);

		bindPictures(status, iv, loader);
	}

	/**
	 * Hides the image view when the status has no parsed pictures; otherwise PicUrls.showPics
	 * draws them with the given cache.
	 */
	private void bindPictures(Status status, WeiboImageView iv,
			ImageCache loader) {
		if (status.pic_urls == null || status.pic_urls.isEmpty()) {
			iv.setVisibility(View.GONE);
		} else {
			iv.setVisibility(View.VISIBLE);
			PicUrls.showPics(status, iv, loader);
		}
	}

	/**
	 * Opens a list dialog whose entries come from the string-array resource longClickedMeuId. A
	 * tap on an entry goes to ClipboardCopyListener with the dialog and copyContent; a touch
	 * outside dismisses it.
	 */
	private void showLongClickMenu(String copyContent, int longClickedMeuId) {
		final CommonDialog commonDialog = CommonDialogFactory
				.getListCommonDialog(this);
		commonDialog.setListViewDatas(getResources().getStringArray(
				longClickedMeuId));
		commonDialog.setTitle(R.string.share_menu);
		commonDialog
				.setListViewItemClickListener(new ClipboardCopyListener(this,
						commonDialog, copyContent));
		commonDialog.setCanceledOnTouchOutside(true);
		commonDialog.show();
	}

	/**
	 * Takes one page of comments and treats a short page as the last one. A page of 7 sets
	 * hasMoreComments false, hides the loading footer and calls showNoComments, while a full page
	 * of 10 keeps scroll loading on. A null page also ends paging. loadingMore is cleared in every
	 * case so onScroll can ask again.
	 */
	void onCommentsLoaded(List<RenrenComment> comments) {
		refreshing = false;
		if (comments != null) {
			hasMoreComments = comments.size() >= 10;
			if (!commentsLoaded) {
				commentAdapter.setComments(comments);
				commentsLoaded = true;
			} else {
				commentAdapter.appendComments(comments);
			}
		} else {
			hasMoreComments = false;
		}
		footerView.setVisibility(hasMoreComments ? View.VISIBLE : View.GONE);
		if (!hasMoreComments) {
			showNoComments();
		}
		loadingMore = false;
	}

	/**
	 * Fills the post header from status and then binds the body, retweet and counts. It needs
	 * initViews to have run first.
	 */
	final void bindHeader() {
		comments = new ArrayList<RenrenComment>();
		if (status.user != null) {
			if (!TextUtils.isEmpty(status.user.profile_image_url)) {
				imageLoader.loadImage(status.user.profile_image_url, avatarView);
			}
			// The lookup runs only while no contact is known, so it happens at most once per
			// activity.
			if (needContactLookup && this.contact == null
					&& !TextUtils.isEmpty(this.status.user.id)) {
				this.contact = SnsShareHelper.getContactByRelation(this,
						status.user.id);
			}
			nameView.setText("@" + status.user.name);
			avatarContainer.setOnClickListener(this);
		} else {
			nameView.setText(null);
		}
		// The contact name is shown only for a contact tied to a local raw contact; a raw id of 0
		// counts as none.
		if (contact != null && contact.getRaw_contact_id() != 0) {
			contactNameView.setVisibility(View.VISIBLE);
			contactNameView.setText(contact.getDisplay_name());
		} else {
			contactNameView.setVisibility(View.GONE);
		}
		String appFrom = status.getSource();
		String titleString = getResources().getString(R.string.sns_renren_name);
		String source = null;
		// A source that contains the phone_net string is formatted through the message template;
		// any other source is shown after the "sent from" prefix.
		if (!TextUtils.isEmpty(appFrom)
				&& appFrom.contains(getString(R.string.phone_net))) {
			source = getResources().getString(R.string.sns_weiboitem_message,
					appFrom);
		} else {
			source = getString(R.string.sns_weiboitem_sendfrom) + " "
					+ appFrom;
		}
		titleView.setText(titleString);
		sourceView.setText(source);
		// getLongTime is read as a 14-digit yyyyMMddHHmmss number; if the parse fails, the time is
		// left blank instead of failing the bind.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			Date date = sdf.parse(status.getLongTime() + "");
			timeView.setText(Status.getTime(date.getTime()));
		} catch (Exception e) {
			timeView.setText(null);
		}
		bindRetweetAndCounts();
	}

	/**
	 * Binds the post body, then either hides the retweet block or binds the retweet into it. Both
	 * count views get the same formatted comment count.
	 */
	private void bindRetweetAndCounts() {
		bindStatusContent(status, status.text,
				status.getRenrenContentWithoutImage(), contentImage,
				contentView, contentLoader);
		SnsTextStyler.applyStyle(3, contentView);
		contentView.setOnTouchListener(this);
		if (status.retweeted_status == null) {
			retweetContainer.setVisibility(View.GONE);
		} else {
			// The retweet takes the parent's sns_id before binding, so anything opened from it
			// keeps the same network id.
			status.retweeted_status.sns_id = status.sns_id;
			bindStatusContent(status.retweeted_status,
					status.retweeted_status.text,
					status.retweeted_status.getRenrenContentWithoutImage(),
					retweetImage, retweetContentView, contentLoader);
			SnsTextStyler.applyStyle(3, retweetContentView);
			retweetContentView.setOnTouchListener(this);
			retweetContainer.setVisibility(View.VISIBLE);
		}

		commentCountView.setText(String.format(getResources().getString(
				R.string.sns_weiboitem_reviews), status.comments_count));

		commentCountBottomView.setText(String.format(getResources().getString(
				R.string.sns_weiboitem_reviews), status.comments_count));
	}

	/**
	 * Reloads through LoadBlogTask; it is called from onCreate, from the refresh button and after
	 * a comment result.
	 */
	private void refreshStatus() {
		new LoadBlogTask(this).execute();
	}

	/**
	 * Logs the start and runs RefreshDetailTask with this activity.
	 */
	final void loadStatus() {
		AppLog.log("getStatus", "startLoading");
		new RefreshDetailTask(this).execute();
	}

	/**
	 * Picks the Renren comment call by feed_type: 10 uses status comments, 30 photo comments, and
	 * 21, 32, 50 and 51 share comments, while 20 and every other value use blog comments. The call
	 * is given source_id as a string and the author's id. Any exception, including one from a post
	 * without a user, is swallowed and gives null, which onCommentsLoaded treats as the end of the
	 * comments.
	 */
	final List<RenrenComment> fetchComments() {
		List<RenrenComment> comments = null;
		try {
			switch (status.feed_type) {
			case 10:
				comments = RenrenBusiness
						.getInstance(
								Config.getUser().renren_sns_assess_token).getStatusComments(
								status.source_id + "", status.user.id,
								new ErrorMsgHolder());
				break;
			case 20:
				comments = RenrenBusiness
						.getInstance(
								Config.getUser().renren_sns_assess_token).getBlogComment(
								status.source_id + "", status.user.id,
								new ErrorMsgHolder());
				break;
			case 21:
				comments = RenrenBusiness
						.getInstance(
								Config.getUser().renren_sns_assess_token).getShareComments(
								status.source_id + "", status.user.id,
								new ErrorMsgHolder());
				break;
			case 30:
				comments = RenrenBusiness
						.getInstance(
								Config.getUser().renren_sns_assess_token).getPhotoComments(
								status.source_id + "", status.user.id,
								new ErrorMsgHolder());
				break;
			case 32:
				comments = RenrenBusiness
						.getInstance(
								Config.getUser().renren_sns_assess_token).getShareComments(
								status.source_id + "", status.user.id,
								new ErrorMsgHolder());
				break;
			case 50:
				comments = RenrenBusiness
						.getInstance(
								Config.getUser().renren_sns_assess_token).getShareComments(
								status.source_id + "", status.user.id,
								new ErrorMsgHolder());
				break;
			case 51:
				comments = RenrenBusiness
						.getInstance(
								Config.getUser().renren_sns_assess_token).getShareComments(
								status.source_id + "", status.user.id,
								new ErrorMsgHolder());
				break;
			default:
				comments = RenrenBusiness
						.getInstance(
								Config.getUser().renren_sns_assess_token).getBlogComment(
								status.source_id + "", status.user.id,
								new ErrorMsgHolder());
				break;
			}
		} catch (Exception e) {

		}
		return comments;
	}

	/**
	 * Marks a page request as in flight so onScroll does not trigger again, drops the no-comments
	 * footer and puts the loading footer back. It is removed before it is added again so the list
	 * never holds two copies.
	 */
	final void resetFooter() {
		loadingMore = true;
		noCommentsFooter.setVisibility(View.GONE);
		listView.removeFooterView(noCommentsFooter);
		footerView.setVisibility(View.VISIBLE);
		listView.removeFooterView(footerView);
		listView.addFooterView(footerView, null, false);
	}

	/**
	 * Sets up the count bar in two places, the list header and the sticky copy in the activity
	 * layout. In both, the repost tab is hidden and the comment tab is shown in the selected
	 * colour.
	 */
	private void initHeaders() {
		headerView = getLayoutInflater().inflate(
				R.layout.renren_detail_header, null);

		repostCountHiddenView = (TextView) headerView
				.findViewById(R.id.weibo_item_repost_count);
		repostCountHiddenView.setVisibility(View.GONE);

		commentCountView = (TextView) headerView
				.findViewById(R.id.weibo_item_comment_count);
		commentCountView.setTextColor(getResources().getColor(
				R.color.sns_detail_tab_selected));

		View view = headerView.findViewById(R.id.weibo_item_repost_count_container);
		view.setVisibility(View.GONE);
		view = headerView.findViewById(R.id.weibo_item_comment_count_container);
		view.setVisibility(View.VISIBLE);

		stickyHeader = findViewById(R.id.header_sticky);

		repostCountBottomHiddenView = (TextView) stickyHeader
				.findViewById(R.id.weibo_item_repost_count);
		repostCountBottomHiddenView.setVisibility(View.GONE);

		commentCountBottomView = (TextView) stickyHeader
				.findViewById(R.id.weibo_item_comment_count);
		commentCountBottomView.setTextColor(getResources().getColor(
				R.color.sns_detail_tab_selected));

		view = stickyHeader.findViewById(R.id.weibo_item_repost_count_container);
		view.setVisibility(View.GONE);
		view = stickyHeader
				.findViewById(R.id.weibo_item_comment_count_container);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the loading footer with the no-comments footer. When rows already exist, it hides
	 * the image and says there is no more. With no rows, it shows the image and picks a text by
	 * comments_count: 0 or less means no comments at all, and a positive count means comments
	 * exist that are not shown.
	 */
	private void showNoComments() {
		noCommentsFooter.setVisibility(View.VISIBLE);
		if (commentAdapter.getCount() > 0) {
			((ImageView) noCommentsFooter.findViewById(R.id.empty_image))
					.setVisibility(View.GONE);
			((ImageView) noCommentsFooter.findViewById(R.id.empty_image))
					.setImageDrawable(getResources().getDrawable(
							R.drawable.face_unload_detail));
			((TextView) noCommentsFooter.findViewById(R.id.empty_description))
					.setText(R.string.sns_noispagemoredata);
		} else {
			((ImageView) noCommentsFooter.findViewById(R.id.empty_image))
					.setVisibility(View.VISIBLE);
			((ImageView) noCommentsFooter.findViewById(R.id.empty_image))
					.setImageDrawable(getResources().getDrawable(
							R.drawable.face_unload_detail));
			if (status.comments_count <= 0) {
				((TextView) noCommentsFooter
						.findViewById(R.id.empty_description))
						.setText(R.string.sns_weiboitem_noreviewall);
			} else {
				((TextView) noCommentsFooter
						.findViewById(R.id.empty_description))
						.setText(R.string.sns_weiboitem_noreviewwait);
			}
		}
		// Removing before adding keeps exactly one copy of the footer after repeated calls.
		listView.removeFooterView(noCommentsFooter);
		listView.addFooterView(noCommentsFooter, null, false);
		footerView.setVisibility(View.GONE);
		listView.removeFooterView(footerView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The result from RenrenCommentActivity (request 1) triggers a fresh reload of the post
		// and its comments, counting a comment that was sent ("check"). A result without data is
		// ignored.
		if (resultCode == RESULT_OK) {
			if (intent != null) {
				if (intent.getBooleanExtra("check", false)) {
					status.comments_count++;
				}
				// Marking the reload as running blocks the refresh button, and resetting
				// hasMoreComments lets paging start again after the reload.
				refreshing = true;
				hasMoreComments = true;
				refreshStatus();
			}
		}
	}

	/**
	 * Routes all clicks by view id. Sharing and commenting need a bound Renren uid that is
	 * non-null and non-empty, and otherwise show a toast. The comment screen is started with
	 * request code 1 so its result reaches onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_comment_refresh_btn:
			if (!refreshing) {
				refreshing = true;
				refreshStatus();
			}
			break;
		case R.id.topbar_back_btn:
			// The back button returns the current repost and comment counts and the changed flag
			// to the caller.
			Intent data = new Intent();
			data.putExtra("forward", status.reposts_count);
			data.putExtra("coment", status.comments_count);
			data.putExtra("change", changed);
			setResult(RESULT_OK, data);
			finish();
			break;

		case R.id.bottom_transmit_btn:
			User self = Config.getUser();
			if (self.renren_sns_uid != null
					&& !"".equals(self.renren_sns_uid)) {
				Intent share = new Intent(this, RenrenShareActivity.class);
				share.putExtra(ConstantsParameter.STATUS, status);
				share.putExtra(ConstantsParameter.UID,
						status.user != null ? status.user.id : null);
				share.putExtra(ConstantsParameter.CONTENTID,
						status.getContentId());
				share.putExtra(ConstantsParameter.OWERID, status.getOwnerId());
				startActivity(share);
			} else {
				Toast.makeText(this, R.string.sns_user_unbind,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.bottom_comment_btn:
			User user = Config.getUser();
			if (user.renren_sns_uid != null
					&& !"".equals(user.renren_sns_uid)) {
				Intent comment = new Intent(this, RenrenCommentActivity.class);
				comment.putExtra(ConstantsParameter.STATUS, status);
				comment.putExtra(ConstantsParameter.UID,
						status.user != null ? status.user.id : null);
				comment.putExtra(ConstantsParameter.CONTENTID,
						status.getContentId());
				comment.putExtra(ConstantsParameter.OWERID, status.getOwnerId());
				// Any non-null media type, even an empty one, marks the comment as aimed at an
				// album.
				if (status.media_type != null) {
					comment.putExtra(ConstantsParameter.COMMENTABLUM, true);
				}
				startActivityForResult(comment, 1);
			} else {
				Toast.makeText(this, R.string.sns_user_unbind,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.weibo_item_content_image:
			openMedia(status);
			break;

		case R.id.weibo_item_retweet_content_images:
			openMedia(status.retweeted_status);
			break;

		// Opens a new detail screen for the retweeted post. Its contact is looked up by the
		// retweeted author's id in the SNS contacts map, and is null when there is no map; the
		// "forward" extra is 1 here and 0 in the comment case below.
		case R.id.weibo_item_forward:
			if (status.retweeted_status != null) {
				Map<String, ContactsBean> map = DataManager.getInstance(this)
						.getSnsContactsMap();
				ContactsBean contact = null;
				Intent intent = new Intent(this, RenrenDetailActivity.class);
				intent.putExtra(ConstantsParameter.STATUS,
						status.retweeted_status);
				intent.putExtra(ConstantsParameter.CONTACTS,
						map != null ? map.get(status.retweeted_status.user.id)
								: contact);
				intent.putExtra(ConstantsParameter.SNS_TYPE, status.sns_id);
				intent.putExtra("forward", 1);
				startActivity(intent);
			}
			break;
		case R.id.weibo_item_comment:
			if (status.retweeted_status != null) {
				Map<String, ContactsBean> map = DataManager.getInstance(this)
						.getSnsContactsMap();
				ContactsBean contact = null;
				Intent intent = new Intent(this, RenrenDetailActivity.class);
				intent.putExtra(ConstantsParameter.STATUS,
						status.retweeted_status);
				intent.putExtra(ConstantsParameter.CONTACTS,
						map != null ? map.get(status.retweeted_status.user.id)
								: contact);
				intent.putExtra(ConstantsParameter.SNS_TYPE, status.sns_id);
				intent.putExtra("forward", 0);
				startActivity(intent);
			}
			break;
		// Without a linked local contact, the user's own bound account opens the self card, and
		// any other author opens an SNS user card. With a contact, that contact's card opens. In
		// every branch this screen then finishes.
		case R.id.weibo_item_avatar_container:
			if (contact == null || contact.getRaw_contact_id() == 0) {
				boolean isSelfBind = Config.getUser().isBind(status.user.id);
				if (isSelfBind) {
					ContactsBean contact = ContactsUtils.buildSelfContact(this);
					Intent person = new Intent(this, PersonCardActivity.class);
					person.putExtra(ConstantsParameter.CONTACTS, contact);
					startActivity(person);
				} else {
					SnsUser snsUser = new SnsUser(status.sns_id, status.user);
					Intent person = new Intent(this, PersonCardActivity.class);
					person.putExtra(ConstantsParameter.SNS_USER, snsUser);
					startActivity(person);
				}
			} else {
				Intent person = new Intent(this, PersonCardActivity.class);
				person.putExtra(ConstantsParameter.CONTACTS, contact);
				startActivity(person);
			}
			finish();
			break;
		case R.id.bottom_repost_btn: {
			Intent intent = new Intent(this, ShareToRoomActivity.class);
			intent.putExtra(ConstantsParameter.STATUS, status);
			intent.putExtra(ConstantsParameter.SNS_TYPE, 3);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * A missing status finishes the activity before any view is built. needContactLookup is set
	 * only when the post has an author id and no contact was passed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renren_detail);
		final Intent intent = getIntent();
		if (intent != null) {
			changed = false;
			status = (Status) intent
					.getSerializableExtra(ConstantsParameter.STATUS);
			contact = (ContactsBean) intent
					.getSerializableExtra(ConstantsParameter.CONTACTS);
			if (status != null
					&& status.user != null && !TextUtils.isEmpty(status.user.id)) {
				if (contact == null) {
					needContactLookup = true;
				}
			}
		}
		if (status == null) {
			changed = false;
			finish();
			return;
		}
		initViews();
		bindHeader();
		refreshStatus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Offers a copy menu for the post text or the retweet text, each with its own menu resource.
	 * Returning false leaves the long press unconsumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.weibo_item_content:
			showLongClickMenu(((TextView) v).getText().toString(),
					R.array.renren_content_longclick_menu);
			break;
		case R.id.weibo_item_retweet_content:
			showLongClickMenu(((TextView) v).getText().toString(),
					R.array.renren_retweet_content_longclick_menu);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Stops both image caches from loading and flushes them while the screen is hidden; onResume
	 * lets them work again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		imageLoader.setPauseWork(true);
		imageLoader.flushCache();

		contentLoader.setPauseWork(true);
		contentLoader.flushCache();
	}

	/**
	 * Rebinds the post and retweet pictures when the activity returns from being stopped, using
	 * the avatar cache imageLoader.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (status != null) {
			bindPictures(status, contentImage, imageLoader);
			if (status.retweeted_status != null) {
				status.retweeted_status.sns_id = status.sns_id;
				bindPictures(status.retweeted_status, retweetImage, imageLoader);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		imageLoader.setPauseWork(false);

		contentLoader.setPauseWork(false);
	}

	/**
	 * Position 0 is the post header, so the sticky count bar appears once any later row is first
	 * on screen and hides again at 0.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem >= 1 && stickyHeader.getVisibility() == View.GONE) {
			stickyHeader.setVisibility(View.VISIBLE);
		} else if (firstVisibleItem == 0
				&& stickyHeader.getVisibility() == View.VISIBLE) {
			stickyHeader.setVisibility(View.GONE);
		}
		// Load the next page of comments when the end of the list comes near
		int loadedCount = totalItemCount - listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
		// With 2 headers, 10 comments and 1 footer, totalItemCount is 13 and loadedCount is 10.
		// Then firstVisibleItem 5 with 7 visible gives 5+7+2 = 14 > 13 and triggers a load, unless
		// one is already running or paging has ended.
		if (loadedCount > 0 && firstVisibleItem + visibleItemCount + 2 > totalItemCount
				&& !loadingMore && hasMoreComments) {
			resetFooter();
			Config.execute(new DetailLoadRunnable(this));
		}
	}

	/**
	 * Only the avatar cache pauses during a fling; the content cache is paused only by onPause.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			imageLoader.setPauseWork(true);
		} else {
			imageLoader.setPauseWork(false);
		}
	}

	/**
	 * The return value of the gesture detector decides whether the touch is consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
