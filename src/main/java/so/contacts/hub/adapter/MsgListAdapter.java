/*
 * Backs the chat list of a RoomChatActivity. Each MsgInfo in the shared messages list maps to one
 * of nine row layouts by its message type and owner. getView inflates or reuses a holder, then
 * fills it through helpers for the time caption, the send status, the sender's name and avatar,
 * and images. Message bodies come from MsgSender.buildMessage and are cast per row type; tip rows
 * get the circle members, circle id and room key, other rows get nulls. The adapter is also the
 * click and long-click listener: each position is stored as a view tag keyed by that view's own id
 * and read back to open a person card, a detail screen or the activity's message menu.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvezo.core.bean.Status;
import com.obvezo.core.bean.Status.User;
import com.obvezo.core.cache.BitmapCache;
import com.obvezo.core.image.task.ImageCache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.ui.holder.AvatarItemHolder;
import so.contacts.hub.ui.holder.ExtendedMediaItemHolder;
import so.contacts.hub.ui.holder.ExtendedProgressItemHolder;
import so.contacts.hub.ui.holder.ItemHolder;
import so.contacts.hub.ui.holder.MediaItemHolder;
import so.contacts.hub.ui.holder.ProgressItemHolder;
import so.contacts.hub.ui.holder.ProgressTextItemHolder;
import so.contacts.hub.ui.holder.TitleItemHolder;
import so.contacts.hub.ui.holder.TwoLineItemHolder;
import so.contacts.hub.businessbean.CircleInfo.CircleMember;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.businessbean.msgbody.ImageMsg;
import so.contacts.hub.businessbean.msgbody.LoveMsg;
import so.contacts.hub.businessbean.msgbody.TextMsg;
import so.contacts.hub.businessbean.msgbody.WeiboMsg;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.EmotionManager;
import so.contacts.hub.helper.MsgSender;
import so.contacts.hub.ui.circle.ImageDetailActivity;
import so.contacts.hub.ui.circle.RoomChatActivity;
import so.contacts.hub.ui.person.PersonCardActivity;
import so.contacts.hub.ui.sns.WeiboDetailActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

/**
 * Acts as its own click and long-click listener, so every row view it tags routes through onClick
 * and onLongClick below.
 */
public class MsgListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener{
	
	/**
	 * Application object, needed by DataManager.getInstance when resolving a sender's contact.
	 */
	private ContactsApp app;

	/**
	 * Taken from the activity in the constructor; loads the user's own avatar and every image
	 * whose ObjectItem type is not "1".
	 */
	private ImageCache imageLoader;
	
	private LayoutInflater inflater;
	
	/**
	 * The caller's list itself, not a copy: positions index straight into it, sortMessages
	 * reorders it in place, and the caller's changes show after notifyDataSetChanged.
	 */
	List<MsgInfo> messages;
	/**
	 * Keyed by user jid; stays null until setCircleMembers, and while null bindSenderInfo leaves
	 * other users' rows untouched.
	 */
	private Map<String, CircleMember> circleMembers;
	private long circleId;
	private String roomKey;
	
	/**
	 * Each holder field is overwritten on every getView call for its row type, so it only refers
	 * to the row being bound during that call.
	 */
	private ProgressTextItemHolder textSentHolder = null;
	private ProgressItemHolder imageSentHolder = null;
	private TwoLineItemHolder textReceivedHolder = null;
	private MediaItemHolder imageReceivedHolder = null;
	private AvatarItemHolder loveReceivedHolder = null;
	private AvatarItemHolder loveSentHolder = null;
	private TitleItemHolder tipHolder = null;
	private ExtendedProgressItemHolder weiboSentHolder = null;
	private ExtendedMediaItemHolder weiboReceivedHolder =null;
	private RoomChatActivity activity;
	/**
	 * Flat copy of the circle member values, passed to buildMessage only for tip rows.
	 */
	private List<CircleMember> memberList = new ArrayList<CircleMember>();
	
	/**
	 * The context must be a RoomChatActivity, or the cast throws ClassCastException; its
	 * audioPlayer must already be set, because it is read here once.
	 */
	public MsgListAdapter(Context context, List<MsgInfo> msgs, long circleId, String roomKey) {
		this.messages = msgs;
		this.inflater = LayoutInflater.from(context);
		app = (ContactsApp)context.getApplicationContext();
		activity = ((RoomChatActivity)context);
		this.imageLoader = activity.audioPlayer;
		this.circleId = circleId;
		this.roomKey = roomKey;
		
	}
	
	/**
	 * Builds the source line as a prefix plus a network label. With a non-empty weibo_user_name
	 * the retweet string replaces the source string, and sns_id 1, 2 or 3 picks the network. For
	 * example, sns_id 2 with a user name gives weibo_retweet formatted with that name, followed by
	 * weibo_tencent. Any other sns_id appends an empty label.
	 */
	private String getWeiboSourceText(WeiboMsg msg) {
		String sourceText = activity.getResources().getString(R.string.weibo_source, msg.weibo_user_name);
		if (!TextUtils.isEmpty(msg.weibo_user_name)) {
			sourceText = activity.getResources().getString(R.string.weibo_retweet, msg.weibo_user_name);
		}
		String source = "";
		switch (msg.sns_id) {
			case 1:
				source = activity.getResources().getString(R.string.weibo_sina);
				break;
			case 2:
				source = activity.getResources().getString(R.string.weibo_tencent);
				break;
			case 3:
				source = activity.getResources().getString(R.string.weibo_renren);
				break;
			default:
		}
		return sourceText + source;
	}

	/**
	 * Stores the position under a key equal to the view's own id, which Android requires to be a
	 * resource id. onClick and onLongClick read it back with the same key.
	 */
	private void setClickTag(View view, int pos) {
		view.setTag(view.getId(), pos);
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
	}
	
	/**
	 * Uses MsgInfo's natural ordering; bindTimeLabel compares each row with the one before it, so
	 * it depends on this order.
	 */
	public void sortMessages() {
		Collections.sort(messages);
		notifyDataSetChanged();
	}

	/**
	 * Redraws the rows after messages in the list changed, e.g. their send status.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}
	
	/**
	 * Wraps the path and the numeric type (as a string) in an ObjectItem for loadImageItem.
	 * getView only passes message types 2, 3 or 6 here, so these images never take the BitmapCache
	 * branch, which needs type "1".
	 */
	private void loadSmallImage(ImageView view, String path, int type, int status) {
		ObjectItem objectItem = new ObjectItem();
		objectItem.setData1(path);
		objectItem.setData2(type+"");
		loadImageItem(objectItem, view, status);
	}
	
	/**
	 * The first row always shows its time. Later rows show it only when they are more than 300000
	 * ms after the previous row. For example, 1,000,000 then 1,300,001 gives a gap of 300,001, so
	 * the caption shows; a gap of exactly 300,000 hides it. A negative gap from unsorted data also
	 * hides it. Hiding must be explicit because rows are recycled.
	 */
	private void bindTimeLabel(ItemHolder itemHolder, int position, MsgInfo message) {
		if(position > 0){
			MsgInfo msg = messages.get(position - 1);
			long msgTime = message.getMsg_time();
			long timeInterval = msgTime - msg.getMsg_time();
			if (timeInterval > 300000L) {
				itemHolder.captionView.setText(ContactsUtils
						.formatRelativeTime(msgTime + "", activity));
				itemHolder.captionView.setVisibility(View.VISIBLE);
			} else {
				itemHolder.captionView.setVisibility(View.GONE);
			}
		} else {
			itemHolder.captionView.setText(ContactsUtils
					.formatRelativeTime(message.getMsg_time() + "", activity));
			itemHolder.captionView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Status 3 shows the action icon, and tapping it offers a resend. Status 1 shows the progress
	 * bar. Any other status hides both. The listener is replaced on every bind, so a recycled row
	 * never resends the message it showed before.
	 */
	private void bindSendStatus(final MsgInfo message, ImageView actionIcon, ProgressBar progressBar) {
		if (message.getMsg_status() == 3) {
			actionIcon.setVisibility(View.VISIBLE);
			actionIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showResendDialog(message);
				}
			});
		} else {
			actionIcon.setVisibility(View.GONE);
		}

		if (message.getMsg_status() == 1) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * For the current user's own messages, only the avatar is set and the name view is left as it
	 * is. For others, the first mobile summary of the matching circle member is looked up in the
	 * contacts map. A local contact gives the contact photo and a saved or masked name; a miss
	 * gives the default head and the masked mobile. The raw_contacts_id and number written onto
	 * the message are read later by openPersonCard.
	 */
	private void bindSenderInfo(MsgInfo message, TextView nameView, ImageView thumbView) {
		if (message.getMsg_user_jid().equals(Config.getUser().op_uid)) {
			String logo = Config.getUser().avatar;
			if (TextUtils.isEmpty(logo)) {
				thumbView.setImageResource(R.drawable.default_head);
			} else {
				imageLoader.loadImage(Config.getUser().avatar, thumbView);
			}
		} else {
			// Both the member map and a name view are needed; otherwise another user's row gets no
			// name or avatar change.
			if (null != circleMembers && null != nameView) {
				if (circleMembers.containsKey(message.getMsg_user_jid())) {
					CircleMember m = circleMembers.get(message.getMsg_user_jid());

					// Requires the member to have at least one entry in mobile_summarys and in
					// mobiles, because index 0 of each is read without a check.
					List<String> phones = m.mobile_summarys;
					Map<String, Map<Integer, String>> phone2ContactIdMap = DataManager
							.getInstance(app).getContactsMap();
					if (null != phone2ContactIdMap) {
						Map<Integer, String> contactsMap = phone2ContactIdMap
								.get(phones.get(0));
						if (null != contactsMap) {
							Iterator<Integer> it = contactsMap.keySet()
									.iterator();
							// Only the first key of the inner map is used, so with several
							// contacts for one phone the choice follows that map's iteration
							// order.
							Integer raw_contact_id = it.next();
							// Only a positive raw contact id counts as a match; zero or a negative
							// id takes the fallback branch.
							if (!TextUtils.isEmpty(raw_contact_id + "")
									&& raw_contact_id > 0) {

								// The phone string stored in the contacts map, once formatted, is
								// the key for the display-name lookup below.
								String phoneNumber = contactsMap.values().iterator().next();
								message.raw_contacts_id = raw_contact_id;
								message.number = ContactsUtils.maskPhoneNumber(m.mobiles.get(0));
								
								ObjectItem item = new ObjectItem();
								// Type "1" sends this item down the BitmapCache branch of
								// loadImageItem, keyed by the raw contact id in data1.
								item.setData2("" + "1");
								item.setData1("" + raw_contact_id);
								
								loadImageItem(item, thumbView, message.getMsg_status());

								// The masked mobile is the default label, replaced when
								// phone2NameMap has a name item for the formatted phone.
								String userName = ContactsUtils.maskPhoneNumber(m.mobiles.get(0));
								Map<String,ObjectItem> phone2NameMap = DataManager.getInstance(
										activity).getPhone2NameMap();
								if (null != phone2NameMap) {
									ObjectItem nameItem = phone2NameMap.get(ContactsUtils.formatPhoneNumber(phoneNumber));
									if (null != nameItem) {
										userName = nameItem.getData1();
									}
								}
								nameView.setText(userName);
							} else {
								// A zero raw_contacts_id makes openPersonCard fall back to the
								// circle member. The unmasked mobile is stored, but only its
								// masked form is shown.
								message.raw_contacts_id = 0;
								thumbView.setImageResource(R.drawable.default_head);
								message.number = m.mobiles.get(0);
								nameView.setText(ContactsUtils.maskPhoneNumber(message.number));
							}
						} else {
							message.raw_contacts_id = 0;
							thumbView.setImageResource(R.drawable.default_head);
							message.number = m.mobiles.get(0);
							nameView.setText(ContactsUtils.maskPhoneNumber(message.number));
						}
					} else {
						message.raw_contacts_id = 0;
						thumbView.setImageResource(R.drawable.default_head);
						message.number = m.mobiles.get(0);
						nameView.setText(ContactsUtils.maskPhoneNumber(message.number));
					}
					
				} else {
					// A jid that is not a circle member gets the default label and avatar.
					nameView.setText(R.string.default_family);					
					thumbView.setImageResource(R.drawable.default_head);
				}
			}
		}
	}

	/**
	 * Stores the status as the item id and the item as the view's plain tag, then shows the
	 * default head so a recycled view never shows an old image. For type "1" a cached
	 * SoftReference is used if its bitmap is still alive; a cleared reference is evicted. On a
	 * miss the view is queued in activity.pendingImages and loaded at once only when
	 * activity.selectedIndex equals SCROLL_STATE_IDLE. All other types go to imageLoader.
	 */
	private void loadImageItem(ObjectItem item, ImageView view, int status){
		item.set_id(status);
		// The untagged setTag slot is separate from the keyed slots, so this does not overwrite
		// the position tags that click handling reads.
		view.setTag(item);
		view.setImageResource(R.drawable.default_head);
		if(item.getData2().equals("1")){
			SoftReference<Bitmap> sBitmap = BitmapCache.getInstance()
					.get(item.getData1());
			Bitmap bitmap = null;
			if (sBitmap != null) {
				bitmap = sBitmap.get();
				if (bitmap == null) {
					BitmapCache.getInstance().remove(item.getData1());
				}
			} 
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			} else {
				view.setImageResource(R.drawable.default_head);
				activity.pendingImages.add(view);
				if(activity.selectedIndex == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					activity.loadImage(view);
				}
			}
		}else {
			imageLoader.loadImage(item, view);
		}
	}
	
	/**
	 * Keeps the map reference and rebuilds memberList from its values; a null map throws at
	 * values(). No refresh happens here, so rows bound earlier keep their old names until the list
	 * is redrawn.
	 */
	public void setCircleMembers(Map<String, CircleMember> circleMembers) {
		this.circleMembers = circleMembers;
		this.memberList.clear();
		this.memberList.addAll(circleMembers.values());
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of failing.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are not exposed through getItem or getItemId; click handling reads the messages
		// list directly by position.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must stay one above the largest type getItemViewType returns (8), because ListView
		// recycles views per type index.
		return 9;
	}
	
	/**
	 * An owner value of 1 means the message was sent. Message type 1 gives 0 when sent and 2 when
	 * received. Type 2 gives 1 or 3, type 3 gives 8 or 4, type 6 gives 6 or 7, and type 5 always
	 * gives 5. Any other message type falls back to 0, the sent-text layout; for example, type 3
	 * with owner 0 gives 4.
	 */
	@Override
	public int getItemViewType(int position) {
		MsgInfo msg = messages.get(position);
		boolean isSender = (msg.getMsg_owner() == 1);
		int type = 0;
        switch (msg.getMsg_type())
        {
	    	case 1:
	    		if(!isSender){
	    			type = 2;
	    		}
	    		break;	
            case 2:
            	if(isSender){
            		type = 1;
            	}else {
            		type = 3;
				}
            	break;
            case 3:
            	if(isSender){
            		type = 8;
	    		}else {
	    			type = 4;
				}
            	break;
            case 5:
            	type = 5;
            	break;
            case 6:
            	if (isSender) {
            		type = 6;
            	} else {
            		type = 7;
            	}
            	break;
            default:
        }
        return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// ListView only hands back a convertView inflated for the same type, so the casts in the
		// reuse branch match the layout.
		final int type = getItemViewType(position);
        // New row: inflate the layout for this type, find its views once, and keep the holder as
        // the root's plain tag.
        if (convertView == null) {
        	switch (type) {
	        	case 0:
	        		textSentHolder = new ProgressTextItemHolder();
	        		convertView = inflater.inflate(R.layout.item_msg_sent_text, viewGroup, false);
	        		textSentHolder.captionView = (TextView) convertView.findViewById(R.id.caption_view);
	        		textSentHolder.thumbView = (ImageView) convertView.findViewById(R.id.thumb_view);
	    			textSentHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_view);
	    			textSentHolder.headerText = (TextView) convertView.findViewById(R.id.user_title);
	    			textSentHolder.pictureView = (ImageView) convertView.findViewById(R.id.action_icon); 
	    			textSentHolder.loadingBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
	    			convertView.setTag(textSentHolder);
	        		break;
	        	case 1: //image sent
	    			imageSentHolder = new ProgressItemHolder();
	    			convertView = inflater.inflate(R.layout.item_msg_sent_image, viewGroup, false);
	    			imageSentHolder.captionView = (TextView) convertView.findViewById(R.id.caption_view);
	    			imageSentHolder.thumbView = (ImageView) convertView.findViewById(R.id.thumb_view);
	    			imageSentHolder.frameLayout = (FrameLayout) convertView.findViewById(R.id.content_frame);
	    			imageSentHolder.iconView = (ImageView) convertView.findViewById(R.id.icon_view);
	    			imageSentHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
	    			imageSentHolder.actionIcon = (ImageView) convertView.findViewById(R.id.action_icon);
	    			convertView.setTag(imageSentHolder);
	    		    break;
	        	case 2: //text received
	    			textReceivedHolder = new TwoLineItemHolder();
	    			convertView = inflater.inflate(R.layout.item_msg_recv_text, viewGroup, false);
	    			textReceivedHolder.captionView = (TextView) convertView.findViewById(R.id.caption_view);
	    			textReceivedHolder.thumbView = (ImageView) convertView.findViewById(R.id.thumb_view);
	    			textReceivedHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_view);
	    			textReceivedHolder.primaryText = (TextView) convertView.findViewById(R.id.user_title);
	    			textReceivedHolder.secondaryText = (TextView) convertView.findViewById(R.id.subtitle_view); 
	    			convertView.setTag(textReceivedHolder);
	    		    break;
	        	case 3: //image received
	    			imageReceivedHolder = new MediaItemHolder();
	    			convertView = inflater.inflate(R.layout.item_msg_recv_image, viewGroup, false);
	    			imageReceivedHolder.captionView = (TextView) convertView.findViewById(R.id.caption_view);
	    			imageReceivedHolder.thumbView = (ImageView) convertView.findViewById(R.id.thumb_view);
	    			imageReceivedHolder.mediaView = (ImageView) convertView.findViewById(R.id.icon_view);
	    			imageReceivedHolder.labelView = (TextView) convertView.findViewById(R.id.subtitle_view);
	    			imageReceivedHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_view); 
	    			convertView.setTag(imageReceivedHolder);
	        		break;
	        	case 4: //love received
	    			loveReceivedHolder = new AvatarItemHolder();
	    			convertView = inflater.inflate(R.layout.item_msg_recv_love, viewGroup, false);
	    			loveReceivedHolder.captionView = (TextView) convertView.findViewById(R.id.caption_view);
	    			loveReceivedHolder.thumbView = (ImageView) convertView.findViewById(R.id.thumb_view);
	    			loveReceivedHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_view);
	    			loveReceivedHolder.avatarView = (ImageView) convertView.findViewById(R.id.icon_view);
	    			loveReceivedHolder.titleText = (TextView) convertView.findViewById(R.id.subtitle_view); 
	    			loveReceivedHolder.badgeView = (ImageView) convertView.findViewById(R.id.badge_view); 
	    			convertView.setTag(loveReceivedHolder);
	        		break;
	        	case 5:
	    			tipHolder = new TitleItemHolder();
	    			convertView = inflater.inflate(R.layout.item_msg_tips, viewGroup, false);
	    			tipHolder.nameView = (TextView) convertView.findViewById(R.id.section_title_view);
	    			convertView.setTag(tipHolder);
	        		break;
	        	case 6: //weibo sent
	    			weiboSentHolder = new ExtendedProgressItemHolder();
	    			convertView = inflater.inflate(R.layout.item_msg_sent_weibo, viewGroup, false);
	    			weiboSentHolder.captionView = (TextView) convertView.findViewById(R.id.caption_view);
	    			weiboSentHolder.thumbView = (ImageView) convertView.findViewById(R.id.thumb_view);
	    			weiboSentHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_view);
	    			weiboSentHolder.iconView = (ImageView) convertView.findViewById(R.id.icon_view);
	    			weiboSentHolder.actionIcon = (ImageView) convertView.findViewById(R.id.action_icon);
	    			weiboSentHolder.subtitleView = (TextView) convertView.findViewById(R.id.time_view);
	    			weiboSentHolder.detailView = (TextView) convertView.findViewById(R.id.detail_view);
	    			weiboSentHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
	    			convertView.setTag(weiboSentHolder);
	        		break;
	        	case 7: 
	    			weiboReceivedHolder = new ExtendedMediaItemHolder();
	    			convertView = inflater.inflate(R.layout.item_msg_recv_weibo, viewGroup, false);
	    			weiboReceivedHolder.captionView = (TextView) convertView.findViewById(R.id.caption_view);
	    			weiboReceivedHolder.thumbView = (ImageView) convertView.findViewById(R.id.thumb_view);
	    			weiboReceivedHolder.iconView = (ImageView) convertView.findViewById(R.id.icon_view);
	    			weiboReceivedHolder.titleText = (TextView) convertView.findViewById(R.id.subtitle_view);
	    			weiboReceivedHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_view); 
	    			weiboReceivedHolder.timeView = (TextView) convertView.findViewById(R.id.time_view); 
	    			weiboReceivedHolder.countView = (TextView) convertView.findViewById(R.id.detail_view);
	    			convertView.setTag(weiboReceivedHolder);
        		break;
        		case 8: //love sent
	    			loveSentHolder = new AvatarItemHolder();
	    			convertView = inflater.inflate(R.layout.item_msg_sent_love, viewGroup, false);
	    			loveSentHolder.captionView = (TextView) convertView.findViewById(R.id.caption_view);
	    			loveSentHolder.thumbView = (ImageView) convertView.findViewById(R.id.thumb_view);
	    			loveSentHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_view);
	    			loveSentHolder.avatarView = (ImageView) convertView.findViewById(R.id.icon_view);
	    			loveSentHolder.badgeView = (ImageView) convertView.findViewById(R.id.badge_view); 
	    			convertView.setTag(loveSentHolder);
	        		break;
				default:
					break;
        	}
        }else {
        	// Reused row: take the holder back from the tag into the field for this type.
        	switch (type) {
	        	case 0:
	        		textSentHolder = (ProgressTextItemHolder) convertView.getTag();
	        		break;
	        	case 1:
	        		imageSentHolder = (ProgressItemHolder) convertView.getTag();
	    		    break;
	        	case 2:
	        		textReceivedHolder = (TwoLineItemHolder) convertView.getTag();
	    		    break;
	        	case 3: //image received
	        		imageReceivedHolder = (MediaItemHolder) convertView.getTag();
	    		    break;
	        	case 4: //love received
	    			loveReceivedHolder = (AvatarItemHolder) convertView.getTag();
	        		break;
	        	case 5:
	        		tipHolder = (TitleItemHolder) convertView.getTag();
	        		break;
	        	case 6:
	        		weiboSentHolder = (ExtendedProgressItemHolder) convertView.getTag();
	        		break;
	        	case 7: //weibo received
	        		weiboReceivedHolder = (ExtendedMediaItemHolder) convertView.getTag();
	        		break;
	        	case 8:
	        		loveSentHolder = (AvatarItemHolder) convertView.getTag();
					break;
				default:
					break;
        	}
        }
        // Binding phase. Each case wires click tags, status, time, sender and body for the holder
        // chosen above.
        MsgInfo message = messages.get(position);
        switch (type) {
        	case 0:
        		setClickTag(textSentHolder.headerText, position);
	    		setClickListener(textSentHolder.thumbView, position);
	    		bindSendStatus(message, textSentHolder.pictureView, textSentHolder.loadingBar);
        		// The body built from the message is cast to the class that matches this row's
        		// message type.
        		TextMsg textMsg = (TextMsg) MsgSender.getInstance().buildMessage(activity, message, null, 0, null);
        		if (textMsg != null) {
        			SpannableString ss = EmotionManager.getInstance().parseEmotions(activity, textMsg.msg_content);
        			if(!TextUtils.isEmpty(ss)) {
        				// The caption and the text are set only when the emotion-parsed content is
        				// non-empty.
        				bindTimeLabel(textSentHolder, position, message);
        				textSentHolder.headerText.setText(ss);
        			}
        			
        		}
        		
        		bindSenderInfo(message, textSentHolder.footerText, textSentHolder.thumbView);
        		break;
    		case 1:
    			setClickTag(imageSentHolder.frameLayout, position);
                setClickListener(imageSentHolder.thumbView, position);
                bindSendStatus(message, imageSentHolder.actionIcon, imageSentHolder.progressBar);
                bindTimeLabel(imageSentHolder, position, message);
                bindSenderInfo(message, imageSentHolder.titleView, imageSentHolder.thumbView);
                ImageMsg imageMsg = (ImageMsg) MsgSender.getInstance().buildMessage(activity, message, null, 0, null);
                if (imageMsg != null) {
        			loadSmallImage(imageSentHolder.iconView, imageMsg.smallUrl, message.getMsg_type(), message.getMsg_status());
        		}
    			break;
	        case 2:
	    		setClickTag(textReceivedHolder.primaryText, position);
	    		setClickListener(textReceivedHolder.thumbView, position);
	    		TextMsg receivedText = (TextMsg) MsgSender.getInstance().buildMessage(activity, message, null, 0, null);
	    		if (receivedText != null) {
	    			SpannableString ss = EmotionManager.getInstance().parseEmotions(activity, receivedText.msg_content);
	    			if(!TextUtils.isEmpty(ss)) {
	    				bindTimeLabel(textReceivedHolder, position, message);
	    				textReceivedHolder.primaryText.setText(ss);
	    				bindSenderInfo(message, textReceivedHolder.secondaryText, textReceivedHolder.thumbView);
	    			}	
	    		}
	    		break;
	        case 3:
	    		setClickTag(imageReceivedHolder.rootLayout, position);
	            setClickListener(imageReceivedHolder.thumbView, position);
	            bindTimeLabel(imageReceivedHolder, position, message);
	            bindSenderInfo(message, imageReceivedHolder.labelView, imageReceivedHolder.thumbView);
	            ImageMsg msg = (ImageMsg) MsgSender.getInstance().buildMessage(activity, message, null, 0, null);
	            if (msg != null) {
	            	loadSmallImage(imageReceivedHolder.mediaView, msg.smallUrl, message.getMsg_type(), message.getMsg_status());
	    		}
	    		break;
    		case 4:
    			setClickTag(loveReceivedHolder.rootLayout, position);
	            setClickListener(loveReceivedHolder.thumbView, position);
	            bindTimeLabel(loveReceivedHolder, position, message);
	            LoveMsg recvLoveMsg = (LoveMsg) MsgSender.getInstance().buildMessage(activity, message, null, 0, null);
	            if (recvLoveMsg != null) {
	            	// Replaces the message's jid with op_uid from the body before the sender
	            	// lookup. This change stays on the MsgInfo in the list, so later binds and
	            	// openPersonCard use that uid.
	            	message.setMsg_user_jid(recvLoveMsg.op_uid);
					loadSmallImage(loveReceivedHolder.avatarView, recvLoveMsg.smallUrl, message.getMsg_type(), message.getMsg_status());
					bindSenderInfo(message, loveReceivedHolder.titleText, loveReceivedHolder.thumbView);
	            }
	    		break;
        	case 5:
            	// For tip rows buildMessage returns a String and receives the member list, circle
            	// id and room key; an empty result hides the label.
            	String tip = (String) MsgSender.getInstance().buildMessage(activity, message, memberList, circleId, roomKey);
            	if (!TextUtils.isEmpty(tip)) {
	        		tipHolder.nameView.setText(tip);
	        		tipHolder.nameView.setVisibility(View.VISIBLE);
        		} else {
        			tipHolder.nameView.setVisibility(View.GONE);
        		}
            	break;
			case 6: 
				bindTimeLabel(weiboSentHolder, position, message);
				setClickTag(weiboSentHolder.rootLayout, position);
				bindSendStatus(message, weiboSentHolder.actionIcon, weiboSentHolder.progressBar);
				// Sets the same position tag and click listener that setClickTag already applied
				// to this root layout.
				weiboSentHolder.rootLayout.setTag(weiboSentHolder.rootLayout.getId(), position);
				weiboSentHolder.rootLayout.setOnClickListener(this);
	    		setClickListener(weiboSentHolder.thumbView, position);
	            bindSenderInfo(message, weiboSentHolder.titleView, weiboSentHolder.thumbView);
	            WeiboMsg weiboMsg = (WeiboMsg) MsgSender.getInstance().buildMessage(activity, message, null, 0, null);
	            if (weiboMsg != null) {
	            	// The weibo image is preferred and the author's head image is the fallback;
	            	// with neither, the icon keeps whatever it showed before.
	            	String url = weiboMsg.weibo_img_url;
	            	if (TextUtils.isEmpty(url)) {
	            		url = weiboMsg.weibo_user_head_url;
	            	}
	            	if(!TextUtils.isEmpty(url)) {
	            		loadSmallImage(weiboSentHolder.iconView, url, message.getMsg_type(), message.getMsg_status());
	            	}
					weiboSentHolder.subtitleView.setText(weiboMsg.weibo_content);
					// The source line is built from the sns_id and the author name by
					// getWeiboSourceText.
					weiboSentHolder.detailView.setText(getWeiboSourceText(weiboMsg));
				}
				break;
			case 7: 
				setClickTag(weiboReceivedHolder.rootLayout, position);
				weiboReceivedHolder.rootLayout.setTag(weiboReceivedHolder.rootLayout.getId(), position);
				weiboReceivedHolder.rootLayout.setOnClickListener(this);
	            setClickListener(weiboReceivedHolder.thumbView, position);
	            bindTimeLabel(weiboReceivedHolder, position, message);
	            bindSenderInfo(message, weiboReceivedHolder.titleText, weiboReceivedHolder.thumbView);
	            WeiboMsg recvMsg = (WeiboMsg) MsgSender.getInstance().buildMessage(activity, message, null, 0, null);
	            if (recvMsg != null) {
	            	String url = recvMsg.weibo_img_url;
	            	if (TextUtils.isEmpty(url)) {
	            		url = recvMsg.weibo_user_head_url;
	            	}
	            	if(!TextUtils.isEmpty(url)) {
	            		loadSmallImage(weiboReceivedHolder.iconView, url, message.getMsg_type(), message.getMsg_status());
	            	}
					weiboReceivedHolder.timeView.setText(recvMsg.weibo_content);
					weiboReceivedHolder.countView.setText(getWeiboSourceText(recvMsg));
	    		}
				break;
        	case 8:
        		setClickTag(loveSentHolder.rootLayout, position);
	            setClickListener(loveSentHolder.thumbView, position);
	            bindTimeLabel(loveSentHolder, position, message);
	            LoveMsg sentMsg = (LoveMsg) MsgSender.getInstance().buildMessage(activity, message, null, 0, null);
	            if (sentMsg != null) {
	            	// Same jid replacement as the received love row, done before bindSenderInfo
	            	// reads it.
	            	message.setMsg_user_jid(sentMsg.op_uid);
	            	loadSmallImage(loveSentHolder.avatarView, sentMsg.smallUrl, message.getMsg_type(), message.getMsg_status());
	            	bindSenderInfo(message, loveSentHolder.titleText, loveSentHolder.thumbView);
        		}
        		break;
			default:
				break;
        }
		return convertView;
	}
	
   /**
    * Like setClickTag but without a long-click listener, so avatars only open the person card.
    */
   private void setClickListener(View itemView, int position) {
    	itemView.setTag(itemView.getId(), position);
    	itemView.setOnClickListener(this);
    	
    }

	/**
	 * Reads the position stored under the view's own id. Views with the thumb_view id open the
	 * person card, and every other tagged view opens the message detail. The resend icon has its
	 * own listener and never reaches here.
	 */
	@Override
	public void onClick(View view) {
		int pos = (Integer)view.getTag(view.getId());
		MsgInfo message = messages.get(pos);
		switch (view.getId()) {
			case R.id.thumb_view:
				openPersonCard(message);
				break;
			default:
				openMessageDetail(message);
				break;
		}
		
	}
	
	/**
	 * Ok/cancel dialog. Ok is handled by MsgForwardClickListener with this adapter, the message
	 * and the dialog; cancel only dismisses, and a tap outside also closes it.
	 */
	final void showResendDialog(final MsgInfo message) {
    	final CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(activity);
		dialog.setTitle(R.string.title_dialog_warm_prompt);
		dialog.getMessageTextView().setText("重新发送该消息");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOkButtonClickListener(new MsgForwardClickListener(this, message, dialog));
		dialog.setCancelButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
    }
	
    /**
     * List dialog with a single retry entry. Choosing it opens the resend dialog, then closes this
     * one; a tap outside does not close it.
     */
    private void showSendingOptionsDialog(final MsgInfo message) 
    {
       final CommonDialog dialog = CommonDialogFactory.getListCommonDialog(activity);
       dialog.setCanceledOnTouchOutside(false);
       dialog.setListViewDatas(new String[]{activity.getResources().getString(R.string.tips_retry_sending)});
       dialog.setTitle(R.string.dialog_title_operatelist);
       dialog.setListViewItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				showResendDialog(message);
				dialog.dismiss();
			}
		});
       dialog.show();
    }

	/**
	 * Hands the position to the activity's static instance to show the message menu. Returning
	 * false reports the long press as not consumed.
	 */
	@Override
	public boolean onLongClick(View view) {
		int pos = (Integer)view.getTag(view.getId());
		RoomChatActivity.getInstance().showMsgMenu(pos);
		return false;
	}
	
	/**
	 * The current user gets a self contact. Otherwise a raw_contacts_id set earlier by
	 * bindSenderInfo gives a ContactsDBImpl carrying only that id. Failing that, the circle member
	 * is sent, after its room_local_id is set on the shared member object. With no member the
	 * method shows a toast and does not navigate.
	 */
	protected void openPersonCard(MsgInfo message){
		Intent intent = new Intent(activity, PersonCardActivity.class);
		//根据不同的id类型查询联系人信息
    	if (message.getMsg_user_jid().equals(Config.getUser().op_uid)) {
    		intent.putExtra(ConstantsParameter.CONTACTS, ContactsUtils.buildSelfContact(activity));
    	} else {
    		if (message.raw_contacts_id != 0) {
    			ContactsBean contactsBean = new ContactsDBImpl();
    			contactsBean.setRaw_contact_id(message.raw_contacts_id);
    			intent.putExtra(ConstantsParameter.CONTACTS, contactsBean);
    		} else {
    			CircleMember circleMember = circleMembers == null ? null : circleMembers.get(message.getMsg_user_jid());
    			if (null == circleMember) {
    				Toast.makeText(activity, "该用户为非法用户", Toast.LENGTH_SHORT).show();
    				return;
    			}
    			circleMember.room_local_id = activity.circleLocalId;
    			intent.putExtra(ConstantsParameter.CIRCLE_MEMBER, circleMember);
    		}	
    	}
    	activity.startActivity(intent);
	}

	protected void openMessageDetail(MsgInfo message) {
		// Parses the raw content with Gson instead of buildMessage. An image (type 2) that is
		// still sending (status 1) gets the options dialog, and one that failed (status 3) gets
		// the resend dialog. Other images and love messages (type 3) open ImageDetailActivity with
		// their picture id.
		switch (message.getMsg_type()) {
			case 2:
			case 3:
				long imgId = 0;
				if (message.getMsg_type() == 2) {
					ImageMsg img = new Gson().fromJson(message.getMsg_content(), ImageMsg.class);
					imgId = img.imgId;
					if (message.getMsg_status() == 1) {
						showSendingOptionsDialog(message);
						break;
					} else if (message.getMsg_status() == 3) {
						showResendDialog(message);
						break;
					}
				} else if (message.getMsg_type() == 3) {
					LoveMsg loveMsg = new Gson().fromJson(message.getMsg_content(), LoveMsg.class);
					imgId = loveMsg.p_id;
				}
				Intent intent = new Intent(activity, ImageDetailActivity.class);
				intent.putExtra("circlePic_id", imgId);
				intent.putExtra("circle_local_id", activity.circleLocalId);
				activity.startActivity(intent);
				break;
			case 6:
				// Builds a Status from the weibo body. The same image URL fills all three picture
				// sizes, and the head URL fills both avatar fields.
				WeiboMsg weibo = new Gson().fromJson(message.getMsg_content(), WeiboMsg.class);
				Status status = new Status();
				status.id = weibo.weibo_id;
				status.idstr = String.valueOf(weibo.weibo_id);
				status.sns_id = weibo.sns_id;
				status.text = weibo.weibo_content;
				status.thumbnail_pic = weibo.weibo_img_url;
				status.bmiddle_pic = weibo.weibo_img_url;
				status.original_pic = weibo.weibo_img_url;
				status.user = new User();
				status.user.name = weibo.weibo_user_name;
				status.user.profile_image_url = weibo.weibo_user_head_url;
				status.user.avatar_large = weibo.weibo_user_head_url;
				Intent i = new Intent(activity, WeiboDetailActivity.class);
				i.putExtra(ConstantsParameter.SNS_TYPE, weibo.sns_id);
				i.putExtra(ConstantsParameter.STATUS, status);
				activity.startActivity(i);
			default:
				break;
		}
		
	}
}
