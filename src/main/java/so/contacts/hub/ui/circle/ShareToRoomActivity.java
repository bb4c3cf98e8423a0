/*
 * Lets the user pick one of their circles and send content into it. handleIntent decides what is
 * being shared and records it in shareType plus one of imagePath, msgInfo, weiboMsg or contact.
 * onStart loads the circle list through a handler, and shareToCircle then acts on the circle at
 * selectedIndex, either opening ShareMsgDialog or sending an invite. The avatar ImageCache is
 * paused and flushed in onPause, resumed in onResume, and cleared and closed in onDestroy.
 */
package so.contacts.hub.ui.circle;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.bean.Status;
import com.obvezo.core.image.task.ImageCache;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.adapter.ShareCircleAdapter;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.msgbody.WeiboMsg;
import so.contacts.hub.circle.CircleChatManager;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.helper.MsgSender;
import so.contacts.hub.http.bean.InviteJoinCircleRequestData;
import so.contacts.hub.widget.ShareMsgDialog;

public class ShareToRoomActivity extends FragmentActivity implements View.OnClickListener {
	ListView roomListView;
	ShareCircleAdapter circleAdapter;
	RelativeLayout closeLayout;
	TextView emptyHint;
	EditText messageInput;
	AlertDialog confirmDialog;
	String imagePath = null;
	MsgInfo msgInfo;
	WeiboMsg weiboMsg;
	public ContactsBean contact;
	/**
	 * -1 means no circle has been chosen yet; shareToCircle and the confirm button both read the
	 * circle at this index.
	 */
	int selectedIndex = -1;
	private int fromType;
	private TextView titleView;
	int shareType = 0;	// 0:msg, 1: weibo, 2: image, 3: invite contact
	
	/**
	 * Avatar image cache built in onCreate; every lifecycle callback below relies on it being
	 * non-null.
	 */
	ImageCache shareBackdrop;
	private Handler handler = new ShareRoomHandler(this);
	
	private void initViews(){
		titleView = (TextView) findViewById(R.id.title);
		roomListView = (ListView)findViewById(R.id.share_room_list);
		closeLayout = (RelativeLayout)findViewById(R.id.close_layout);
		emptyHint = (TextView) findViewById(R.id.empty_hint);
	}
	
	private void handleIntent(Intent intent){
		// FromType 1 only switches the title to the invite wording; any other value keeps the
		// share title.
		fromType = intent.getIntExtra("FromType", 0);
		if(fromType == 1){
			titleView.setText(R.string.invite_friend_to_circle);
		}else{
			titleView.setText(R.string.share_to_circle);
		}
		
		// Sources are checked in a fixed order (image path, message, weibo status, contact, then
		// an ACTION_SEND intent), and the first one present sets shareType.
		imagePath = intent.getStringExtra("imagePath");
		if (!TextUtils.isEmpty(imagePath)) {
			shareType = 2;
		} else if ((msgInfo = (MsgInfo)intent.getSerializableExtra(ConstantsParameter.MSGINFO)) != null) {
			shareType = 0;
		} else {
			Status status = (Status) intent.getSerializableExtra(ConstantsParameter.STATUS);
			if (status != null) {
				// Copies the status into a WeiboMsg, taking the medium-size picture from the
				// status itself or, failing that, from the status it reposts.
				weiboMsg = new WeiboMsg();
				weiboMsg.weibo_id = status.id;
				weiboMsg.sns_id = status.sns_id;
				weiboMsg.weibo_content = status.text;
				weiboMsg.weibo_user_head_url = status.user.avatar_large;
				weiboMsg.weibo_user_name = status.user.name;
				if (status.hasImage()) {
					weiboMsg.weibo_img_url = status.bmiddle_pic;
				} else if (status.retweeted_status != null && status.retweeted_status.hasImage()) {
					// 转发的图片
					weiboMsg.weibo_img_url = status.retweeted_status.bmiddle_pic;
				}
				shareType = 1;
			} else {
				contact = (ContactsBean) intent.getSerializableExtra(ConstantsParameter.CONTACTS);
				if (contact != null) {
					shareType = 3;
				} else if (Intent.ACTION_SEND.equals(intent.getAction())) {
					Bundle extras = intent.getExtras();
					String extraType = intent.getType();
					if (extras.containsKey(Intent.EXTRA_STREAM)) {
						Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
						// extraType comes from getType() and may be null; a stream without a
						// MIME type is not treated as an image.
						if (uri != null && !TextUtils.isEmpty(uri.toString()) && extraType != null && extraType.startsWith("image/")) {
							imagePath = MsgSender.getInstance().resolvePath(this, uri);
						} else {
							Toast.makeText(this, R.string.external_forward_not_support, Toast.LENGTH_SHORT).show();
						}
					}
					// shareType becomes 2 even when no path was resolved, so imagePath can still
					// be null at this point.
					shareType = 2;
				}
			}
		}
	}
	
	private void inviteContactToCircle(CircleInfo circleInfo) {
		// A circle with 40 or more members takes no new invites.
		if (circleInfo.circle_member_list.size() >= 40) {
			Toast.makeText(this, "圈子人数已满", Toast.LENGTH_LONG).show();
			return;
		}
		if (!ContactsUtils.isContactInCircle(DataManager.getInstance(getApplicationContext()).getContactsMap(), contact,
				circleInfo.circle_member_list)) {
			String mobileString = null;
			// Only the contact's first phone entry is used; if the contact has no phone entries,
			// nothing is sent and no message is shown.
			if (contact != null && contact.getPhonesList() != null && !contact.getPhonesList().isEmpty()) {
				ObjectItem item = contact.getPhonesList().get(0);
				mobileString = item.getData1();
			}
			if (mobileString != null) {
				String newMobile = ContactsUtils.formatPhoneNumber(mobileString);
				// The number is normalised first, so the mobile check and the request both see the
				// formatted form.
				if (ContactsUtils.isMobileNumber(newMobile)) {
					List<String> newPhones = new ArrayList<String>();
					newPhones.add(newMobile);
					InviteJoinCircleRequestData requestData = new InviteJoinCircleRequestData(
							circleInfo.getRoom_local_id(), "", newPhones, circleInfo.circle_name);
					// The request is posted asynchronously and its reply goes to
					// InviteCircleJoinCallback.
					Config.asynPost(this, null, requestData.getData(), new InviteCircleJoinCallback(this, requestData));
				} else {
					Toast.makeText(this, "请选择正确的号码", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(this, "他已加入过圈子", Toast.LENGTH_LONG).show();
		}
	}
	
	private void bindListeners(){
		closeLayout.setOnClickListener(this);
		roomListView.setOnItemClickListener(new ShareRoomItemClickListener(this));
	}
	
	private void loadCircles(){
		CircleChatManager.getInstance().loadCircleListAsync(getApplicationContext(), handler, 1001);
	}
	
	protected void shareToCircle(int position){
		// Reads the circle at selectedIndex, so that index must point at a valid adapter row
		// before this is called.
		CircleInfo circleInfo = (CircleInfo) circleAdapter.getItem(selectedIndex);
		switch (shareType) {
		case 0:
			// Share MsgInfo
			new ShareMsgDialog(this, msgInfo, circleInfo, shareBackdrop).show();
			break;
		case 1:
			// Share WeiboMsg
			new ShareMsgDialog(this, weiboMsg, circleInfo, shareBackdrop).show();
			break;
		case 2:
			// Share ImagePath
			new ShareMsgDialog(this, imagePath, circleInfo, shareBackdrop).show();
			break;
		case 3:
			// Invite Contact Join Circle
			inviteContactToCircle(circleInfo);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
			case R.id.close_layout:
				finish();
				break;
			case R.id.not_share_button:
				confirmDialog.dismiss();
				break;
			// Sends a picture when imagePath is set; otherwise sends the weibo, followed by any
			// typed text as a second message. If neither is set, only the success toast is shown
			// before closing.
			case R.id.share_confirm_button:
				confirmDialog.dismiss();
				CircleInfo ci = (CircleInfo)circleAdapter.getItem(selectedIndex);
				// If there is no circle at selectedIndex, the dialog closes and the activity stays
				// open.
				if (ci != null) {
					if (imagePath != null)
						MsgSender.getInstance().sendPicture(this, imagePath, null, ci.getRoom_id(), ci.getRoom_local_id() + "");
					else if (weiboMsg != null) {
						MsgSender.getInstance().sendWeibo(this, weiboMsg, ci.getRoom_id(), Config.getUser().op_uid);
						
						String messageText = messageInput.getText().toString();
						if (!TextUtils.isEmpty(messageText)) {
							MsgSender.getInstance().sendText(this, messageText, ci.getRoom_id(), Config.getUser().op_uid);
						}
					}
					
					Toast.makeText(this, String.format(getResources().getString(R.string.share_to_circle_success), ci.circle_name), Toast.LENGTH_SHORT).show();
					finish();
				}				
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_to_room);
		
		// The cache is created before any view or lifecycle code that touches it.
		this.shareBackdrop = ImageConfigs.createAvatarConfig(this,
				0.05F, 80);
		
		initViews();
		bindListeners();
		// handleIntent writes to titleView, so it must run after initViews.
		handleIntent(getIntent());
	}
	
	@Override
	protected void onDestroy() {
		shareBackdrop.clearCache();
		shareBackdrop.closeCache();
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The stored intent is replaced so later getIntent calls see the new one, and the share
		// source is then parsed again from it.
		super.onNewIntent(intent);
		
		//Update Intent
		setIntent(intent);
		
		//Handle new Intent
		handleIntent(intent);
	}
	
	@Override
	protected void onPause() {
		// Stops pending image work early while paused and writes the cache out.
		shareBackdrop.setExitTasksEarly(true);
		shareBackdrop.flushCache();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		shareBackdrop.setExitTasksEarly(false);
		
		// Redraws the circle list on return whenever an adapter has been set.
		if (circleAdapter != null) {
			circleAdapter.notifyDataSetChanged();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// With no bound mobile number, no circles are loaded and a login hint replaces the list;
		// otherwise circles are reloaded on every start.
		if (TextUtils.isEmpty(Config.getUser().mobiles)) {
			roomListView.setVisibility(View.GONE);
			emptyHint.setText(R.string.my_contact_empty_login);
		} else {
			roomListView.setVisibility(View.VISIBLE);
			loadCircles();
		}
	}
}
