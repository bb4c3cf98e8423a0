/*
 * Builds a vertical card of contact rows (phone numbers, WeChat entries, weibo accounts, SNS
 * recommendations and linked SNS accounts). Each row is inflated from a layout, wired with click
 * handlers and appended to this LinearLayout. Most add methods first insert a divider, full width
 * or inset, but only when the layout already has children. They then add the row with an explicit
 * size from the height or normalHeight fields, which setItemHeight can change before rows are
 * added. Clicks start SMS, call, post or WeChat screens, change relationships through
 * RelationshipManager and send refresh broadcasts; long-pressing a phone row opens a dialog to
 * copy the number or toggle its primary flag.
 */
package so.contacts.hub.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.content.Intent;

import com.obvezo.core.util.IntentFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.Recommend;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.circle.RelationshipManager;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.AreaCodeManager;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.ui.person.PersonFragment;
import so.contacts.hub.ui.sns.PostStatusActivity;
import so.contacts.hub.R;

public class GroupView extends LinearLayout
{
	/**
	 * Drawable used as the background of every divider, whether full width or inset.
	 */
	private int mDivider = R.drawable.bg_line_light_gray;
	/**
	 * Row height for extended views, recommendation rows, relationship rows and profile rows,
	 * where it is a minimum. Reading resources in a field initializer works because the
	 * LinearLayout constructor has already run.
	 */
	int height = getResources().getDimensionPixelSize(R.dimen.list_item_height);
	/**
	 * Height for phone, WeChat, weibo and empty rows. It starts equal to height; only
	 * setItemHeight makes the two differ.
	 */
	int normalHeight = getResources().getDimensionPixelSize(R.dimen.list_item_height);
	protected static final String TAG = "GroupView";
	
	public GroupView(Context context)
	{
		super(context);
	}

	public GroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Strips spaces and hyphens so the number reads as one digit run, e.g. "138 0013-8000" becomes
	 * "13800138000". Null or empty input gives "" rather than null.
	 */
	private String formatPhoneNumber(String phoneNumber) {
		String text = "";
		if (!TextUtils.isEmpty(phoneNumber)) {
			text = phoneNumber.replaceAll(" ", "");
			text = text.replaceAll("-", "");
		}
		return text;
	}
	
	/**
	 * A number counts as primary only when data4 is exactly "1". A null data4 yields false, but a
	 * null item throws.
	 */
	public static boolean isPrimaryNumber(ObjectItem objectItem) {
		
		return "1".equals(objectItem.getData4());
	}
	
	/**
	 * 添加一个没有电话号码的空项
	 */
	public View addExendEmptyItem() {
		// Inflated without a parent, so the layout's own root params are dropped and the size
		// passed to addView below decides the row height.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.contacts_docking_person_phone_item, null);
		TextView phone = (TextView) view.findViewById(R.id.phone_num);
		phone.setText(getContext().getString(R.string.contact_dock_empty_content));
		
		// The phone_local text and the right-hand call area are both hidden, so only the
		// placeholder text shows.
		View divider = view.findViewById(R.id.phone_local);
		View Call = view.findViewById(R.id.ly_right);
		Call.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		// Unlike the other phone rows, no divider is added before this one.
		addView(view, LayoutParams.FILL_PARENT, normalHeight);
		
		return view;
	}
	
	public View addExendPhoneItem(final ObjectItem objectItem, final Context context,
			boolean isMultiple) {
		View item = LayoutInflater.from(getContext()).inflate(R.layout.contacts_docking_person_phone_item, null);

		View imgSms = item.findViewById(R.id.sms);
		// Any failure to start the SMS screen is swallowed, so the tap does nothing visible.
		imgSms.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					context.startActivity(IntentFactory.createSmsIntent(objectItem.getData1(), ""));
				} catch (Exception e) {
				}
			}
		});
		
		View Call = item.findViewById(R.id.mobile_layout);
		Call.setOnClickListener(new OnClickListener() {

			// The analytics event is logged before dialing, so it counts attempts even when the
			// call fails; a failure shows the prohibited-operation toast instead of crashing.
			public void onClick(View v) {
				try {
					MobclickAgent.onEvent(context, "dial_dock_call");
					ContactsUtils.callNumber(context, objectItem.getData1(), false);
				} catch (Exception e) {
					Toast.makeText(context, R.string.operation_was_prohibited, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// data1 is shown exactly as stored; only the normalized form below is used for the
		// location lookup.
		String data1 = objectItem.getData1();
		TextView tvPhone = (TextView) item.findViewById(R.id.phone_num);
		TextView tvArea = (TextView) item.findViewById(R.id.phone_local);
		tvPhone.setText(data1);
		
		String label = objectItem.getData3();
		
		String areaAndVirIp = "";
		final String	phoneNumber = ContactsUtils.normalizePhoneNumber(data1);
		// An empty data3 label falls back to the generic phone-type string, so the area line
		// always has text.
		if(TextUtils.isEmpty(label)){
			label = context.getString(R.string.info_phone_type2);
		}
		// 固话（0开头且不少于3位）或手机号时显示归属地
		if (((phoneNumber.startsWith("0") && phoneNumber
				.length() >= 3) || ContactsUtils.isMobileNumber(phoneNumber))) {
			String locationFromNumber = AreaCodeManager.getInstance()
					.getLocation(phoneNumber, context);
			if (!TextUtils.isEmpty(locationFromNumber)) {
				// E.g. label "Mobile" with location "Beijing" gives "Mobile - Beijing"; an empty
				// lookup result leaves areaAndVirIp empty.
				areaAndVirIp = new StringBuilder().append(label).append(" - ")
						.append(locationFromNumber).toString();
			}
		}
		// Reached when no place is known; the row then shows the label alone.
		if (TextUtils.isEmpty(areaAndVirIp)) {
			areaAndVirIp = label;
		}
		
		tvArea.setText(areaAndVirIp);
		// The full-width divider goes in before the row, and only when a row already exists, so
		// the first row has none above it.
		addViewDividerFullWrap();
		addView(item, LayoutParams.FILL_PARENT, normalHeight);
		return item;
	}
	
	public View addExendWeChatItem(final Context context, final ObjectItem item, boolean isMultiple) {
		View view = LayoutInflater.from(context).inflate(R.layout.contacts_docking_person_wechat_item, null);
		TextView wechatItem = (TextView) view.findViewById(R.id.tv_wechat);
		// data4 holds a MIME type; only the two WeChat types checked here set text and a click
		// action. An item with neither keeps the layout's default text and gets no listener.
		if ("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile".equals(item.getData4())) {
			// With several WeChat entries the cleaned number is appended so the rows can be told
			// apart.
			wechatItem.setText(isMultiple? "微信聊天 | " + formatPhoneNumber(item.getData1()) : "微信聊天");
			wechatItem.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// The helper receives the item's _id, not the phone number.
					ContactsUtils.openWechatProfile(context,item.get_id());
				}
			});
		}
		if ("vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline".equals(item.getData4())) {
			wechatItem.setText("微信朋友圈");
			wechatItem.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					ContactsUtils.openWechatTimeline(context,item.get_id());
				}
			});
		}
		addViewDividerFullWrap();
		addView(view, LayoutParams.FILL_PARENT, normalHeight);
		return view;
	}
	
	public View addExendWeiboItem(Context context, RelationshipBean bean){
		
		View view = LayoutInflater.from(getContext()).inflate(R.layout.contacts_docking_person_weibo_item, null);
		TextView name = (TextView) view.findViewById(R.id.snsName);
		TextView weibo = (TextView) view.findViewById(R.id.snsFrom);
		View at = view.findViewById(R.id.snsCat);
		
		name.setText(bean.sns_name);
		// sns_type 1, 2 and 3 choose the source label; any other value leaves the layout's default
		// text.
		switch (bean.sns_type) {
		case 1:
			weibo.setText(R.string.sina_text);
			break;
		case 2:
			weibo.setText(R.string.tencent_text);
			break;
		case 3:
			weibo.setText(R.string.renren_text);
			break;

		default:
			break;
		}
		// The @ button opens a prefilled post through weiboAtListener, without the bind check that
		// addWeiboItem makes.
		at.setOnClickListener(new weiboAtListener(bean,context));
		addViewDividerFullWrap();
		addView(view, LayoutParams.FILL_PARENT, normalHeight);
		return view;
	}
	
	/**
	 * Keeps the account and context so a later click can prefill a post aimed at that account.
	 */
	class weiboAtListener implements OnClickListener{
		
		private RelationshipBean bean;
		
		private Context context;
		
		public weiboAtListener(RelationshipBean bean,Context context){
			this.bean = bean;
			this.context = context;
		}
		
		
		@Override
		public void onClick(View v) {
			// The extras carry the type and a prefilled "@handle " text: types 1 and 3 use
			// sns_name, type 2 uses sns_id. Any other type starts nothing.
			Bundle bundle = new Bundle();
			
			switch (bean.sns_type) {
			case 1:
				bundle.putInt("sns_type", 1);
				bundle.putString("user_weibo", "@"+bean.sns_name+" ");
				Intent intent = new Intent(context,PostStatusActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
				break;
			case 2:
				bundle.putInt("sns_type", 2);
				bundle.putString("user_weibo", "@"+bean.sns_id+" ");
				Intent intent2 = new Intent(context,PostStatusActivity.class);
				intent2.putExtras(bundle);
				context.startActivity(intent2);
				break;
			case 3:
				bundle.putInt("sns_type", 3);
				bundle.putString("user_weibo", "@"+bean.sns_name+" ");
				Intent intent3 = new Intent(context,PostStatusActivity.class);
				intent3.putExtras(bundle);
				context.startActivity(intent3);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Adds a full-width divider, then the caller's view at the height field, through the
	 * three-argument addView rather than the one- or two-argument overrides below.
	 */
	public void addExtendView(View view){
		
		addViewDividerFullWrap();
		super.addView(view,LayoutParams.FILL_PARENT,height);
	}
	
	/**
	 * groupIndex only controls the icon; childCount is the number of phones in the group and
	 * drives the default marker and the long-press menu.
	 */
	public View addPhoneItem(final ObjectItem objectItem, final Context context,
			int groupIndex, final int childCount) 
	{
		View item = LayoutInflater.from(getContext()).inflate(R.layout.person_phone_item, null);


		ImageView imgSms = (ImageView) item.findViewById(R.id.sms);
		imgSms.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "contacts_card_sms");
				try {
					context.startActivity(IntentFactory.createSmsIntent(objectItem.getData1(), ""));
				} catch (Exception e) {
				}
			}
		});
		
		View Call = item.findViewById(R.id.mobile_layout);
		Call.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				try {
					MobclickAgent.onEvent(getContext(), "contacts_card_call");
					ContactsUtils.callNumber(context, objectItem.getData1(), false);
				} catch (Exception e) {
					Toast.makeText(context, R.string.operation_was_prohibited, Toast.LENGTH_LONG).show();
				}
			}
		});
		// Returning true consumes the long press, so the tap handler does not also dial.
		Call.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				doPhoneOperate(context, objectItem, childCount);
				return true;
			}
		});
		String data1 = objectItem.getData1();
		TextView tvPhone = (TextView) item.findViewById(R.id.phone_num);
		TextView tvArea = (TextView) item.findViewById(R.id.phone_local);
		tvPhone.setText(data1);
		
		String label = objectItem.getData3();
		if(TextUtils.isEmpty(label)){
			label = context.getString(R.string.info_phone_type2);
		}
		
		String areaAndVirIp = "";
		// Unlike addExendPhoneItem, this path checks the normalized number for emptiness before
		// startsWith.
		final String	phoneNumber = ContactsUtils.normalizePhoneNumber(data1);
		// 固话（0开头且不少于3位）或手机号时显示归属地
		if (((!TextUtils.isEmpty(phoneNumber) && phoneNumber.startsWith("0") && phoneNumber
				.length() >= 3) || ContactsUtils.isMobileNumber(phoneNumber))) {
			String locationFromNumber = AreaCodeManager.getInstance()
					.getLocation(phoneNumber, context);
			
			if (!TextUtils.isEmpty(locationFromNumber)) {
				areaAndVirIp = new StringBuilder().append(label).append(" - ")
						.append(locationFromNumber).toString();
			}
		}
		if (TextUtils.isEmpty(areaAndVirIp)) {
				areaAndVirIp = label;
		}
		
		// The default marker appears only when the group has more than one number; with a single
		// primary number nothing is appended.
		if(isPrimaryNumber(objectItem) && childCount > 1){
			tvArea.setText(areaAndVirIp + " | 默认");
		}else {
			tvArea.setText(areaAndVirIp);
		}
	
		// 非第一项时隐藏图标
		if(groupIndex != 0){
			View ivTip = item.findViewById(R.id.icon_phone);
			ivTip.setVisibility(View.INVISIBLE);
		}
		// Inset divider starting after a left margin, unlike the full-width divider used by the
		// extended rows.
		addViewDivider();
		addView(item, LayoutParams.FILL_PARENT, normalHeight);
		return item;

	}

	/**
	 * Builds a row for an SNS account not yet linked; tapping it links the account to the contact.
	 * The network icon is picked from bean.sns_id values 1 to 3. No divider is added before this
	 * row.
	 */
	public View addRecommendItem(Fragment fragment,final Recommend bean,final List<String> number,final ContactsBean contactsBean){
		
		final Context context = getContext();
		
		View item = LayoutInflater.from(context).inflate(R.layout.person_remove_sns_item, null);
		
		CornerImageView cvIcon = (CornerImageView) item.findViewById(R.id.snsHeadImage);
		ImageView ivTip = (ImageView) item.findViewById(R.id.snsIcon);
		TextView tvName = (TextView) item.findViewById(R.id.snsName);
		TextView tvRemark = (TextView) item.findViewById(R.id.mobileNo);
		ImageView ivDetail = (ImageView) item.findViewById(R.id.sns_link_icon);
		TextView tvRelationship = (TextView) item.findViewById(R.id.snsRemove);
		
		tvName.setText(bean.sns_name);
		tvRemark.setText(bean.remark);
		
		tvRelationship.setText(R.string.friends_connection);
		tvRelationship.setTextColor(getResources().getColor(R.color.pt_deep_pink));
		
		switch (bean.sns_id) {
		case 1:
			ivTip.setImageResource(R.drawable.icon_sina_26);
			break;
		case 2:
			ivTip.setImageResource(R.drawable.icon_tencent_26);
			break;
		case 3:
			ivTip.setImageResource(R.drawable.icon_renren_26);
			break;
		default:
			break;
		}
		
		ivDetail.setImageResource(R.drawable.icon_sns_linked_l);
		
		// The cast means callers must pass a PersonFragment; any other Fragment throws
		// ClassCastException here.
		PersonFragment profileFragment = (PersonFragment) fragment;
		profileFragment.getImageLoader().loadImage(bean.avatar_url, cvIcon);
		
		item.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				MobclickAgent.onEvent(context, "contacts_recommend_sns_connect");
				
				Log.d(TAG, "addRecommendItem add Relationship start at: "+System.currentTimeMillis());
				
				// The RelationshipBean is built from the recommendation; if it reports empty,
				// linking stops with a failure toast.
				RelationshipBean bean_ = new RelationshipBean(bean);
				if(bean_.isEmpty()){
					
					Toast.makeText(context, "关联失败", Toast.LENGTH_LONG).show();
					
					return;
				}
				
				// Linking needs at least one phone number. A null or empty list only shows the
				// refusal toast and never reaches the manager.
				if(number == null || number.size() <= 0)
				{
				    Toast.makeText(context, R.string.without_phone_not_allow_add_releationship, Toast.LENGTH_LONG).show();
				}else{
					RelationshipManager manager = new RelationshipManager(getContext());
					manager.addRelationship(context, contactsBean, bean_,number);
					
					Log.d(TAG, "addRecommendItem add Relationship RelationshipDataManager at: "+System.currentTimeMillis());
					
					// Tells listeners to reload relationships and passes along the newly linked
					// avatar URL.
					Intent intent = new Intent("force_refresh_relationship");
					intent.putExtra("profile_image_url", bean_.sns_avatar_url);
					context.sendBroadcast(intent);
					
					Log.d(TAG, "addRecommendItem add Relationship sendBroadcast at: "+System.currentTimeMillis());
					Toast.makeText(context, "关联成功", Toast.LENGTH_LONG).show();
				}
				
				Log.d(TAG, "addRecommendItem add Relationship end at: "+System.currentTimeMillis());
			}
		});
		addView(item,LayoutParams.FILL_PARENT,height);
		
		return item;
	}

	/**
	 * Row for an already linked SNS account. Tapping removes the link at once, with no
	 * confirmation, and broadcasts the same refresh action without extras.
	 */
	public View addRelationshipItem(Fragment fragment,final ContactsBean bean, final RelationshipBean relationshipBean,final List<String> number) {
		
		final Context context = getContext();
		
		View item = LayoutInflater.from(context).inflate(R.layout.person_remove_sns_item, null);
		
		CornerImageView cvIcon = (CornerImageView) item.findViewById(R.id.snsHeadImage);
		ImageView ivTip = (ImageView) item.findViewById(R.id.snsIcon);
		TextView tvName = (TextView) item.findViewById(R.id.snsName);
		TextView tvRemark = (TextView) item.findViewById(R.id.mobileNo);
		ImageView ivDetail = (ImageView) item.findViewById(R.id.sns_link_icon);
		TextView tvRelationship = (TextView) item.findViewById(R.id.snsRemove);
		
		tvRemark.setVisibility(View.GONE);
		
		
		tvName.setText(relationshipBean.sns_name);
		tvRelationship.setText(R.string.remove_relationship);
		
		switch (relationshipBean.sns_type) {
		case 1:
			ivTip.setImageResource(R.drawable.icon_sina_26);
			break;
		case 2:
			ivTip.setImageResource(R.drawable.icon_tencent_26);
			break;
		case 3:
			ivTip.setImageResource(R.drawable.icon_renren_26);
			break;
		default:
			break;
		}
		ivDetail.setImageResource(R.drawable.icon_sns_linked_d);
		
		// As in addRecommendItem, the fragment must be a PersonFragment or the cast throws.
		PersonFragment profileFragment = (PersonFragment) fragment;
		profileFragment.getImageLoader().loadImage(relationshipBean.sns_avatar_url, cvIcon);
		
		addViewDivider();
		addView(item,LayoutParams.FILL_PARENT,height);
		
		
		
		// The listener is attached after the row is added; this is fine because it only runs on
		// later taps.
		item.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				RelationshipManager manager = new RelationshipManager(context);
				manager.removeRelationship(context, bean, relationshipBean,number);
				Intent intent = new Intent("force_refresh_relationship");
				context.sendBroadcast(intent);
				
				Toast.makeText(context, "解除关联成功", Toast.LENGTH_LONG).show();
			}
		});
		
		return item;
	}

	/**
	 * The one-argument form puts a full-width divider before the child when rows already exist. It
	 * then sizes the child to normal_item_height rather than to height or normalHeight.
	 */
	@Override
	public void addView(View child) {

		if (getChildCount() != 0) {
			FrameLayout fl = new FrameLayout(getContext());
			// The empty FrameLayout wraps its content, so the divider's thickness comes from the
			// drawable's own size.
			fl.setBackgroundResource(mDivider);
			super.addView(fl, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
		}

		super.addView(
				child,
				new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, getContext()
						.getResources().getDimensionPixelSize(R.dimen.normal_item_height)));
	}

	/**
	 * Overrides the framework's addView(View, int index); the passed value is not read. The child
	 * goes before the current last child and a divider follows it, e.g. children [A, B] plus C
	 * become [A, C, divider, B].
	 */
	@Override
	public void addView(View child, int height) {

		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		// With no children the index is -1, which appends; the divider then lands at index 0,
		// ahead of the child.
		super.addView(child, this.getChildCount() - 1, param);
		
		FrameLayout frameLayout = new FrameLayout(getContext());
		frameLayout.setBackgroundResource(mDivider);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		super.addView(frameLayout, this.getChildCount() - 1, lp);

	}

	/**
	 * Inset divider: the drawable sits in an ImageView whose left margin equals
	 * normal_item_height, inside a full-width FrameLayout. Does nothing while the layout is empty.
	 */
	public void addViewDivider() {
		if (this.getChildCount() != 0) {
			FrameLayout parentView = new FrameLayout(getContext());
			ViewGroup.LayoutParams ld = new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			ImageView iv = new ImageView(getContext());
			iv.setBackgroundResource(mDivider);

			FrameLayout.LayoutParams dividelp = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			dividelp.setMargins(Math.round(getResources().getDimension(R.dimen.normal_item_height)), 0, 0, 0);
			parentView.addView(iv, dividelp);
			super.addView(parentView, ld);
		}
	}
	
	/**
	 * Full-width divider: the FrameLayout itself carries the drawable. Skipped while the layout is
	 * empty.
	 */
	public void addViewDividerFullWrap() {
		if (this.getChildCount() != 0) {
			FrameLayout parentView = new FrameLayout(getContext());
			ViewGroup.LayoutParams ld = new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			parentView.setBackgroundResource(mDivider);
			
			super.addView(parentView, ld);
		}
	}
	
	/**
	 * Profile rows get a minimum height, not a fixed one, so taller content can grow the row.
	 */
	public void addViewForProfileInfo(View view){
		
		addViewDivider();
		
		view.setMinimumHeight(height);
		
		ViewGroup.LayoutParams ld = new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		super.addView(view, ld);
		
	}
	
	private static int offestSize = 0;
	
	/**
	 * height1 sets height and height2 sets normalHeight; rows added earlier keep their size.
	 */
	public void setItemHeight(int height1,int height2){
		
		this.height = height1;
		this.normalHeight = height2;
	}
	

	/**
	 * 判断关联微博view是否显示button
	 * @param flag
	 */
	public View addWeiboItem(final Context context,final RelationshipBean bean, boolean flag) {
		// When flag is false the network button is hidden but keeps its space in the row.
		View item = LayoutInflater.from(getContext()).inflate(
				R.layout.person_weibo_item, null);

		ImageButton weiboType = (ImageButton) item.findViewById(R.id.sns_type);
		TextView name = (TextView) item.findViewById(R.id.snsName);
		View rlAt = item.findViewById(R.id.snsCat);
		
		name.setText(bean.sns_name);
		
		switch (bean.sns_type) {
		case 1:
			weiboType.setImageResource(R.drawable.icon_sina_cards_pressed);
			break;
		case 2:
			weiboType.setImageResource(R.drawable.icon_tencent_cards_pressed);
			break;
		case 3:
			weiboType.setImageResource(R.drawable.icon_renren_cards_pressed);
			break;
			
		default:
			break;
		}
		
		// findViewById on a view whose own id matches returns that view, so this hides weiboType
		// itself.
		if(!flag)
			weiboType.findViewById(R.id.sns_type).setVisibility(View.INVISIBLE);

		rlAt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				MobclickAgent.onEvent(context, "contacts_card_at");
				switch (bean.sns_type) {
				case 1:
					// Each type posts only when the user has bound that network; otherwise a toast
					// says it is not authorized and nothing opens. Type 2 addresses sns_id, types
					// 1 and 3 use sns_name.
					if(Config.getUser().isBind(1)){
						bundle.putInt("sns_type", 1);
						bundle.putString("user_weibo", "@"+bean.sns_name+" ");
						Intent intent = new Intent(context,PostStatusActivity.class);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}else{
						Toast.makeText(getContext(), "你还没与授权新浪微博", Toast.LENGTH_SHORT).show();;
					}
					break;
				case 2:
					if(Config.getUser().isBind(2)){
						bundle.putInt("sns_type", 2);
						bundle.putString("user_weibo", "@"+bean.sns_id+" ");
						Intent intent2 = new Intent(context,PostStatusActivity.class);
						intent2.putExtras(bundle);
						context.startActivity(intent2);
					}else{
						Toast.makeText(getContext(), "你还没与授权腾讯微博", Toast.LENGTH_SHORT).show();;
					}
					break;
				case 3:
					if(Config.getUser().isBind(3)){
						bundle.putInt("sns_type", 3);
						bundle.putString("user_weibo", "@"+bean.sns_name+" ");
						Intent intent3 = new Intent(context,PostStatusActivity.class);
						intent3.putExtras(bundle);
						context.startActivity(intent3);
					}else{
						Toast.makeText(getContext(), "你还没与授权人人网", Toast.LENGTH_SHORT).show();;
					}
					break;
				default:
					break;
				}

			}
		});

		addViewDivider();
		addView(item,LayoutParams.FILL_PARENT,normalHeight);

		return item;
	}
	
	/**
	 * Shared by all instances: each long press replaces it, and the item listener dismisses
	 * whichever dialog the field holds at click time.
	 */
	static CommonDialog dialog;
	
	/**
	 * 长按电话号码
	 * @param context
	 * @param item
	 * @param size
	 */
	protected void doPhoneOperate(final Context context, final ObjectItem item, final int size) {
		
		// A null item opens no dialog.
		if (null == item) {
			return;
		}
		
		final boolean isPrimary = isPrimaryNumber(item);
		
		String[] options = null;
		// Primary toggling is offered only for a saved number (_id not 0) in a group of more than
		// one. Otherwise the menu has Copy alone, so position 1 exists only in the first case.
		if (item.get_id() != 0 && size > 1) {
			if (isPrimary) {
				options = new String[] { context.getResources().getString(R.string.copy),
						context.getResources().getString(R.string.cancel_primary) };
			} else {
				options = new String[] { context.getResources().getString(R.string.copy),
						context.getResources().getString(R.string.set_primary) };
			}
		} else {
			options = new String[] { context.getResources().getString(R.string.copy) };
		}
			
		// Uses android.text.ClipboardManager, which copies plain text.
		final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		dialog = CommonDialogFactory.getListCommonDialog(context);
		dialog.setTitle(item.getData1());
		dialog.setCanceledOnTouchOutside(true);
		dialog.setListViewDatas(options);
		
		dialog.setListViewItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int which, long arg3) {
						dialog.dismiss();
						switch (which) {
						case 0:
							clipboard.setText(item.getData1());
							
							dialog.dismiss();
							break;
						case 1:
							
							MobclickAgent.onEvent(context, "set_default_number");
							// Toggles the flag: a primary number is written as 0, any other as 1.
							boolean result = new ContactsDBImpl().updatePrimaryPhone(context, item.get_id(), isPrimary ? 0 : 1 ); 
							// Only a successful update broadcasts; is_set_primary carries the new
							// state and phone_id the number, so listeners can refresh. A failed
							// update just closes the dialog.
							if(result){
								
								Intent intent = new Intent("force_refresh_contacts");
								intent.putExtra("is_set_primary", !isPrimary ? true : false);
								intent.putExtra("phone_id", item.get_id());
								context.sendBroadcast(intent);
								
							}
							
							dialog.dismiss();
						}
				
					}
			
		});
		// This check runs on the dialog created just above.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog.show();
		
		
	}
	
	
}
