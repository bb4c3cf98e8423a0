/*
 * List adapter for one contact's social network statuses, shown inside a PersonCardFragment.
 * getView fills a recycled WeiboViewHolder row with the author, counts, content, source, time,
 * pictures and any retweeted status, styled by the status's sns_id. It also attaches listeners
 * that call back into performAction with an action code. The codes are 0 forward, 1 comment, 2
 * share to room, 3 open a person card and 4 post through SnsShareHelper. Each position plays its
 * entry animation only on its first draw, tracked in animatedPositions until
 * clearAnimatedPositions resets it.
 */
package so.contacts.hub.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.bean.Status;
import com.obvezo.core.image.task.ImageCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.circle.SnsShareHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.PicUrls;
import so.contacts.hub.ui.circle.ShareToRoomActivity;
import so.contacts.hub.ui.person.PersonCardActivity;
import so.contacts.hub.ui.person.PersonCardFragment;
import so.contacts.hub.ui.sns.RenrenCommentActivity;
import so.contacts.hub.ui.sns.RenrenShareActivity;
import so.contacts.hub.ui.sns.WeiboCommentActivity;
import so.contacts.hub.ui.sns.WeiboForwardActivity;

public class StatusAdapter extends BaseAdapter {
	private List<Status> statuses;
	private LayoutInflater inflater;
	/**
	 * Reads the digits of getLongTime as year, month, day, hour, minute and second in order: four
	 * digits for the year and two for each other field.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	PersonCardFragment fragment;
	/**
	 * Positions that have already played the entry animation; it only grows until
	 * clearAnimatedPositions empties it.
	 */
	private Set<Integer> animatedPositions;
	private ImageCache imageLoader;
	/**
	 * The contact these statuses belong to; the row listeners pass it to detail screens and to
	 * performAction.
	 */
	ContactsBean contact;
	ContactsApp app;

	public StatusAdapter(ContactsBean contact, PersonCardFragment fragment,
			List<Status> statuses) {
		// Runs before the other fields are set, which works because at this point it only copies
		// the list and notifies an observable that has no observers yet.
		setStatuses(statuses);
		this.fragment = fragment;
		inflater = LayoutInflater.from(fragment.getActivity());
		app = (ContactsApp) fragment.getActivity().getApplication();
		imageLoader = fragment.imageLoader;
		this.contact = contact;
		animatedPositions = new HashSet<Integer>();
	}

	/**
	 * Returns null instead of throwing for a null or empty list, or for a position at or past the
	 * end.
	 */
	public Status getStatus(int position) {
		return (statuses == null || statuses.size() == 0
				|| position >= statuses.size()) ? null : statuses.get(position);
	}

	/**
	 * Lets every row play the entry animation again the next time it is drawn.
	 */
	public void clearAnimatedPositions() {
		if (animatedPositions == null) {
			animatedPositions = new HashSet<Integer>();
		} else {
			animatedPositions.clear();
		}
	}

	public void setStatuses(List<Status> statuses) {
		// A copy: the loader appends to its own list on a worker thread.
		this.statuses = statuses == null ? null : new ArrayList<Status>(statuses);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (statuses == null || statuses.size() == 0) ? 0 : statuses.size();
	}

	@Override
	public Object getItem(int position) {
		return getStatus(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 7;
	}
	@Override
	public int getItemViewType(int position) {
		// Every row reports type 0, so all rows share one pool of recycled views.
		return 0; 
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeiboViewHolder holder;
		// A new row is inflated and its holder built only when there is no view to recycle;
		// otherwise the holder stored in the view's tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.weibo_list_item, null);
			holder = new WeiboViewHolder(this,convertView);

			convertView.setTag(holder);
		} else {
			holder = (WeiboViewHolder) convertView.getTag();
		}
		// Unlike getStatus, this indexes the list directly, so the position must be below
		// getCount.
		Status status = statuses.get(position);
		
	
		holder.sourceView.setText(status.user.name);

		// A zero or negative repost count shows a label instead of a number, and network 3 gets
		// the in-app share label instead of the forward label.
		if(status.reposts_count <=0){
			if(status.sns_id!=3){// 转发数量为0，renren没有转发
				holder.replyCountView.setText(R.string.sns_status_item_forward);
			}else{
				holder.replyCountView.setText(R.string.sns_status_item_innershare);
			}
		}else{
			holder.replyCountView.setText(String.valueOf(status.reposts_count));
		}
		// A zero or negative comment count likewise shows the comment label instead of a number.
		if (status.comments_count<=0) {//评论数量为0
			holder.contentView.setText(R.string.sns_status_item_comment);
		}else{
			holder.contentView.setText(String.valueOf(status.comments_count));
		}
		String dateString = "";
		String source = status.getSource();
		// Networks 1 and 2 are handled the same way apart from the source icon. Network 3 uses its
		// own content text and reply tag and hides the comment bar and footer. For any other
		// sns_id the date line ends up empty.
		switch (status.sns_id) {
		case 1:
			holder.nameView.setText(status.getContent(fragment.getActivity()));
			if (!TextUtils.isEmpty(source)) {
				dateString = fragment.getResources().getString(
						R.string.weibo_create_at, source);
			}
			holder.sourceIcon.setImageResource(R.drawable.icon_sina);
			holder.replyIcon.setImageResource(R.drawable.ic_weibo_reply_tag);
			holder.commentBar.setVisibility(View.VISIBLE);
			holder.footerLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.nameView.setText(status.getContent(fragment.getActivity()));
			if (!TextUtils.isEmpty(source)) {
				dateString = fragment.getResources().getString(
						R.string.weibo_create_at, source);
			}
			holder.sourceIcon.setImageResource(R.drawable.icon_tencent);
			holder.replyIcon.setImageResource(R.drawable.ic_weibo_reply_tag);
			holder.commentBar.setVisibility(View.VISIBLE);
			holder.footerLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.nameView.setText(status.getRenrenContent());
			if (!TextUtils.isEmpty(source)) {
				dateString = fragment.getResources().getString(
						R.string.weibo_create_at, source);
			}
			holder.sourceIcon.setImageResource(R.drawable.icon_renren);
			holder.replyIcon.setImageResource(R.drawable.ic_renren_reply_tag);
			holder.commentBar.setVisibility(View.GONE);
			holder.footerLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		holder.dateView.setText(dateString);
		// The time label comes from parsing getLongTime as a date and formatting it with
		// Status.getTime. Any parse or format failure blanks the label instead of failing the row.
		try {
			String longtime = String.valueOf(status.getLongTime());
			Date data = dateFormat.parse(longtime);
			holder.timeView.setText((Status.getTime(data.getTime()))
					.toString());
		} catch (Exception e) {
			holder.timeView.setText(null);
		}
		// The picture view and its container are shown or hidden together, so a recycled row never
		// keeps another status's pictures visible.
		if (status.hasImage()) {
			holder.avatarView.setVisibility(View.VISIBLE);
			holder.avatarContainer.setVisibility(View.VISIBLE);
			PicUrls.showPics(status, holder.avatarView, imageLoader);
		} else {
			holder.avatarView.setVisibility(View.GONE);
			holder.avatarContainer.setVisibility(View.GONE);
		}
		// 转发微博
		if (status.retweeted_status != null) {
			// The retweeted status is given its parent's network id before its content and
			// pictures are rendered below.
			status.retweeted_status.sns_id = status.sns_id;
			switch (status.sns_id) {
			case 1:
			case 2:
				holder.retweetNameView.setText(status
						.getRetweetedContent(fragment.getActivity()));
				break;
			case 3:
				holder.retweetNameView.setText(status
						.getRetweetedRenrenContent(fragment.getActivity()));
				break;
			}
			holder.retweetHeader.setVisibility(View.VISIBLE);
			if (status.retweeted_status.hasImage()) {
				holder.retweetAvatarView.setVisibility(View.VISIBLE);
				holder.retweetAvatarContainer.setVisibility(View.VISIBLE);
				PicUrls.showPics(status.retweeted_status,
						holder.retweetAvatarView, imageLoader);
			} else {
				holder.retweetAvatarView.setVisibility(View.GONE);
				holder.retweetAvatarContainer.setVisibility(View.GONE);
			}
		} else {
			holder.retweetHeader.setVisibility(View.GONE);
		}
		
		// Listeners are created again on every bind because each one captures this row's status;
		// keeping the old ones would act on the status the recycled view showed before.
		holder.replyLayout.setOnClickListener(new ForwardClickListener(this,status));
		holder.contentLayout.setOnClickListener(new CommentClickListener(this,status));
		holder.footerLayout.setOnClickListener(new ShareClickListener(this,status));

		convertView.setOnClickListener(new ItemClickListener(this,status));

		convertView.setOnLongClickListener(new ItemLongClickListener(this,status));
		
		// Each position plays the bottom-to-top entry animation once, and scrolling back to it
		// later does not replay it.
		if (!animatedPositions.contains(position)) {
			Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(),
					R.anim.trans_bottom_to_top);
			convertView.startAnimation(animation);
			animatedPositions.add(position);
		}
		return convertView;
	}

	/**
	 * Runs a row action on the given status. Code 2 shares to a room, 0 forwards, 1 comments, 3
	 * opens a person card and 4 posts via SnsShareHelper, and any other code does nothing.
	 */
	final void performAction(int action, Status status, ContactsBean bean,Dialog dialog) {
		switch (action) {
		// Sharing has no binding check and passes the status along with its network id.
		case 2:
            Intent shareIntent = new Intent(fragment.getActivity(), ShareToRoomActivity.class);
            shareIntent.putExtra(ConstantsParameter.STATUS,status);
            shareIntent.putExtra(ConstantsParameter.SNS_TYPE, status.sns_id);
            fragment.startActivity(shareIntent);
			break;
		// Network 1 needs a non-empty sina uid, 2 a non-empty tencent uid and 3 a non-empty renren
		// uid, while any other id passes. When the check fails nothing happens.
		case 0:
		// 对应平台已绑定时才能转发
		if (status.sns_id == 1 ? (Config.getUser().sina_sns_uid != null)
				&& !"".equals(Config.getUser().sina_sns_uid) : status.sns_id == 2 ? (Config
				.getUser().tencent_sns_uid != null)
				&& !"".equals(Config.getUser().tencent_sns_uid)
				: status.sns_id != 3 || (Config.getUser().renren_sns_uid != null)
						&& !"".equals(Config.getUser().renren_sns_uid)) {
			// Network 3 forwards through its share screen, identified by author id, content id and
			// owner id instead of a status id.
			if (status.sns_id==3) {
				Intent forwardIntent = new Intent(fragment.getActivity(),
						RenrenShareActivity.class);
				forwardIntent.putExtra(ConstantsParameter.STATUS, status);
				forwardIntent.putExtra(ConstantsParameter.UID, status.user.id);
				forwardIntent.putExtra(ConstantsParameter.CONTENTID,
						status.getContentId());
				forwardIntent.putExtra(ConstantsParameter.OWERID,
						status.getOwnerId());
				
				fragment.startActivity(forwardIntent);
			}else{
				Intent forwardIntent = new Intent(fragment.getActivity(),
						WeiboForwardActivity.class);
				forwardIntent.putExtra(ConstantsParameter.STATUSID,
						status.idstr);
				forwardIntent.putExtra(ConstantsParameter.SNS_TYPE,
						status.sns_id);
				forwardIntent.putExtra(ConstantsParameter.STATUS, status);
				// For a status that is itself a retweet, the text is prefilled as a chain: author
				// name A and text B give "//@A: B".
				if (status.retweeted_status != null) {
					forwardIntent.putExtra(
							ConstantsParameter.STATUSCONTENT, "//@"
									+ status.user.name + ": " + status.text);
				}
				fragment.startActivity(forwardIntent);
			}
		}

			break;
		// Commenting uses the same per-network binding check as forwarding.
		case 1:
		// 对应平台已绑定时才能评论
		if (status.sns_id == 1 ? (Config.getUser().sina_sns_uid != null)
				&& !"".equals(Config.getUser().sina_sns_uid) : status.sns_id == 2 ? (Config
				.getUser().tencent_sns_uid != null)
				&& !"".equals(Config.getUser().tencent_sns_uid)
				: status.sns_id != 3 || (Config.getUser().renren_sns_uid != null)
						&& !"".equals(Config.getUser().renren_sns_uid)) {
			// Network 3 comments through its own screen, using the same three ids as forwarding.
			if (status.sns_id==3) {
				Intent commentIntent = new Intent(fragment.getActivity(),
						RenrenCommentActivity.class);
				commentIntent.putExtra(ConstantsParameter.STATUS, status);
				commentIntent.putExtra(ConstantsParameter.UID, status.user.id);
				commentIntent.putExtra(ConstantsParameter.CONTENTID,
						status.getContentId());
				commentIntent.putExtra(ConstantsParameter.OWERID,
						status.getOwnerId());
				// A non-empty media_type adds the COMMENTABLUM flag set to true.
				if (!TextUtils.isEmpty(status.media_type)) {
					commentIntent.putExtra(ConstantsParameter.COMMENTABLUM, true);
				}
				fragment.startActivity(commentIntent);
			}else{
				Intent commentIntent = new Intent(fragment.getActivity(),
						WeiboCommentActivity.class);
				commentIntent.putExtra(ConstantsParameter.STATUSID,
						status.idstr);
				commentIntent.putExtra(ConstantsParameter.SNS_TYPE,
						status.sns_id);
				// The same "//@author: text" prefill as forwarding is added when the status is a
				// retweet.
				if (status.retweeted_status != null) {
					commentIntent.putExtra(
							ConstantsParameter.STATUSCONTENT, "//@"
									+ status.user.name + ": " + status.text);
				}
				fragment.startActivity(commentIntent);
			}
		}

			break;
		case 3:
			// A contact with a non-zero raw contact id opens its own person card. Otherwise the
			// card is built from the status's network id and author, wrapped in an SnsUser.
			if (bean != null && bean.getRaw_contact_id()!=0) {
				Intent intent = new Intent(fragment.getActivity(),
						PersonCardActivity.class);
				intent.putExtra(ConstantsParameter.CONTACTS, bean);
				fragment.startActivity(intent);
			} else {
				SnsUser su = new SnsUser(status.sns_id, status.user);
				Intent intent = new Intent(fragment.getActivity(),
						PersonCardActivity.class);
				intent.putExtra(ConstantsParameter.SNS_USER, su);
				fragment.startActivity(intent);
			}
			break;
		case 4:
				// The callback is built from this adapter and the status being posted.
				new SnsShareHelper().postStatus(fragment.getActivity(),status,new ShareResultCallback(this, status));
			break;
		default:
			break;
		}
	}
	

}
