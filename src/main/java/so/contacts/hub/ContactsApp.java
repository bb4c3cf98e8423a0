/*
 * Application subclass that holds process-wide state shared by the app's screens and services:
 * contact lists and indexes, call logs, relationships, labels, emotions, chat rooms and the
 * current circle or room. At start-up, onCreate registers receivers for incoming SMS, time ticks
 * and phone calls, watches the SMS provider, starts two background tasks and records the screen
 * size. showCircleNotification reads the newest circle from the circle database, uses
 * buildMessageText for the text, and posts one notification whose text and target depend on unread
 * counts. buildMessageText can ask the server for fresh circle info once when a sender's name is
 * unknown, and returns null in that case so no notification is posted. Several setters copy
 * entries into an existing collection instead of replacing it.
 */
package so.contacts.hub;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.obvezo.core.MDroidCore;
import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smackx.muc.MultiUserChat;

import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.Emotion;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.businessbean.SendImgQuene;
import so.contacts.hub.businessbean.msgbody.BaseMsg;
import so.contacts.hub.businessbean.msgbody.SystemMsg;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.CrashHandler;
import so.contacts.hub.database.CircleDao;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.CopyOnWriteMap;
import so.contacts.hub.helper.MessagePushListener;
import so.contacts.hub.helper.ToastUtil;
import so.contacts.hub.http.bean.QueryCircleInfoRequestData;
import so.contacts.hub.service.MyBroadcastReceiver;
import so.contacts.hub.service.PhoneReceiver;
import so.contacts.hub.service.PutaoSmsReceiver;
import so.contacts.hub.service.sms.SmsObserver;
import so.contacts.hub.ui.MainActivity;
import so.contacts.hub.ui.circle.RoomActivity;

public class ContactsApp extends Application {

	public static boolean initialized = false;
	public static boolean debugMode = false;
	public static String pendingTitle = null;
	public List<Emotion> emotionList;
	private String currentCircleId = null;
	/** The circle info was just asked for an unknown sender; its answer shows the message as it is. */
	private boolean circleInfoAsked;

	private String currentRoomJid = null;
	private String currentCircleName = null;
	private String currentTag = null;
	public List<String> getSelectedIds() {
		return selectedIds;
	}

	public Map<String, CircleInfo.CircleMember> getCircleMembers() {
		return circleMembers;
	}

	/**
	 * Keyed by String; the field starts as an empty HashMap but setCircleMembers swaps in the
	 * caller's map, so other holders of the old map do not see the change.
	 */
	Map<String, CircleInfo.CircleMember> circleMembers = new HashMap<String, CircleInfo.CircleMember>();

	private List<String> selectedIds = null;

	/** Lookup keys of the contacts picked for an account-scoped pick, for the caller to read. */
	private List<String> selectedLookups = null;

	/** Number of the call going on (formatted), null between calls. */
	private String phoneNumber;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setSelectedLookups(List<String> selectedLookups) {
		this.selectedLookups = selectedLookups;
	}

	private Map<String, CallLog> callLogs = null;
	private Map<String, ObjectItem> objectItems;

	public Map<String, ObjectItem> getObjectItems() {
		return objectItems;
	}

	private List<ContactsBean> contactList = new ArrayList<ContactsBean>();
	/**
	 * Starts non-null, so setContactIndex always clears and refills this same instance.
	 */
	public Map<String, ContactsBean> contactIndex = new CopyOnWriteMap<String, ContactsBean>();
	public Map<String, String> emotionNames;

	/**
	 * Stored as given by setContactsById with no copy; null until that setter runs.
	 */
	private Map<Integer, ContactsBean> contactsById;

	/**
	 * Static, and onCreate assigns it a new empty HashMap, so anything cached before onCreate is
	 * dropped.
	 */
	public static Map<String, String> cache;
	public Map<String, List<RelationshipBean>> relationships;
	public Map<String, List<ObjectItem>> objectGroups;
	private Map<String, Map<Integer, String>> indexedLabels;
	private List<SnsUser> snsUsers;

	/**
	 * Per-key message lists; the getter hands out this live HashMap, so callers change the shared
	 * state directly.
	 */
	private Map<String, List<MsgInfo>> msgInfoMap = new HashMap<String, List<MsgInfo>>();
	private Map<String, MultiUserChat> chatRooms = new HashMap<String, MultiUserChat>();

	private Map<String, MessagePushListener> roomStates = new HashMap<String, MessagePushListener>();

	private List<String> pendingJids = new ArrayList<String>();
	private List<String> failedJids = new ArrayList<String>();

	private Map<String, SendImgQuene> sendImgQueues = new HashMap<String, SendImgQuene>();

	private Map<String, CircleInfo> circleInfos = new HashMap<String, CircleInfo>();
	private int screenWidth;
	public static WindowManager windowManager;
	public static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

	/**
	 * Built during field initialisation, before onCreate runs.
	 */
	public Handler mainHandler = new NotifyHandler(this);
	
	SharedPreferences settings;

	/**
	 * Returns null when the sender's name is unknown and a circle-info refresh has just been
	 * started, "" for unhandled message types, and the notification text otherwise; the caller
	 * posts nothing for null or "".
	 */
	private String buildMessageText(CircleInfo ci) {
		String result = null;
		String msgContent = ci.getLast_msg_content();
		Gson gson = new Gson();
		// Only msg_type is read here; type 5 content is handed on unparsed to
		// ContactsUtils.buildCircleMsgText.
		BaseMsg baseMsg = gson.fromJson(msgContent, BaseMsg.class);
		int bodyType = baseMsg.msg_type;
		String userName = "";
		// text, image and like messages need the sender's name
		if (1 == bodyType || 2 == bodyType
				|| 3 == bodyType) {
			userName = ContactsUtils.getMemberDisplayName(this, ci.last_msg_user,
					ci.circle_member_list);
			if (TextUtils.isEmpty(userName) && !circleInfoAsked) {
				// The sender is not among the known members, so the circle info is refreshed
				// asynchronously, once: a sender who left stays unknown. Nothing is shown yet.
				circleInfoAsked = true;
				QueryCircleInfoRequestData queryCircleInfo = new QueryCircleInfoRequestData(
						ci.getRoom_local_id());
				Config.asynPost(queryCircleInfo.getData(),
						new CircleInfoCallback(this, queryCircleInfo));
				return result;
			}
			// Reached when the name was found, or when a refresh was already asked: for example,
			// the first call with an unknown sender sets the flag and returns null, the next call
			// with the name still empty clears the flag and builds the text with an empty name.
			circleInfoAsked = false;
		}
		switch (bodyType) {
		case 1:
			result = userName + "在圈子" + ci.getCircle_name() + "发了一条消息";
			break;
		case 2:
			result = userName + "在圈子" + ci.getCircle_name() + "发了一张图片";
			break;
		case 3:
			result = userName + "在圈子" + ci.getCircle_name() + "赞了一张图片";
			break;
		case 5:
			result = ContactsUtils.buildCircleMsgText(this, null, msgContent,
					ci.circle_member_list, ci.room_local_id,
					ci.room_id);
			break;
		default:
			result = "";
			break;
		}
		return result;
	}
	private void registerSmsObserver(){
        ContentResolver resolver = this.getContentResolver(); 
        // The Handler is made on the thread calling onCreate, so the observer's change callbacks
        // are delivered on that thread.
        SmsObserver smsObserver = new SmsObserver(this, new Handler());
        resolver.registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
	}
	/**
	 * Synchronized on the application so that two threads cannot interleave the database reads and
	 * the notify call; the method posts nothing when there is no circle, no last message content,
	 * no unread totals, or an empty built text.
	 */
	final synchronized void showCircleNotification() {
		CircleDao circleDao = Config.getCircleDBHelper().getCircleDao();
		CircleInfo circleInfo = circleDao.loadLatestCircle();
		if (null != circleInfo) {
			if (TextUtils.isEmpty(circleInfo.getLast_msg_content())) {
				return;
			}
		} else {
			return;
		}
		int[] unReadCountArray = circleDao.getUnreadTotals();
		if (null != unReadCountArray) {
			// Element 0 decides the wording below and element 1 decides whether to open the circle
			// or the main screen.
			int unReadCount = unReadCountArray[0];
			int unReadTotalCount = unReadCountArray[1];
			String userId = Config.getUser().op_uid;
			Gson gson = new Gson();
			BaseMsg baseMsg = gson.fromJson(circleInfo.getLast_msg_content(),
					BaseMsg.class);
			// When the current user is the owner and the last message is type 5, its content is
			// parsed again as SystemMsg; _type 2, or _type 3 where invit_op_u_id is the user,
			// posts no notification.
			for (CircleInfo.CircleMember member : circleInfo.circle_member_list) {
				if (userId.equals(member.op_u_id)) {
					if (member.is_owner == 1
							&& baseMsg.msg_type == 5) {
						SystemMsg systemMsg = gson.fromJson(
								circleInfo.getLast_msg_content(),
								SystemMsg.class);
						if (systemMsg._type == 2
								|| (systemMsg._type == 3 && systemMsg.invit_op_u_id
										.equals(userId))) {
							return;
						}
					}
				}
			}
			String msgText = buildMessageText(circleInfo);
			if (TextUtils.isEmpty(msgText)) {
				return;
			}
			// The built text is the ticker; the body text set later may be replaced by count text.
			Notification mNotification = new Notification(
					R.drawable.ic_launcher, msgText, System.currentTimeMillis());
			Intent intent = new Intent(this, RoomActivity.class);
			intent.putExtra("circle_name", circleInfo.getCircle_name());
			intent.putExtra("circle_local_id", circleInfo.getRoom_local_id());
			intent.putExtra("circle_jid", circleInfo.getRoom_id());
			intent.putExtra("circle_info", circleInfo);
			// CLEAR_TOP with SINGLE_TOP brings an existing RoomActivity forward instead of
			// stacking another copy; NEW_TASK is set as well because the intent is built from the
			// application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// With zero unread the body is empty; with one unread the built text stays; for
			// example 4 unread with a second total of 1 gives the count text for this circle, and
			// 4 unread with a second total of 3 gives a plain count and opens MainActivity on tab
			// 3 instead, without the room flags.
			if (unReadCount < 1) {
				msgText = "";
			} else if (unReadCount > 1) {
				if (unReadTotalCount > 1) {
					msgText = unReadCount + "条新消息";
					intent = new Intent(this, MainActivity.class);
					intent.putExtra("currentTab", 3);
				} else {
					msgText = "在圈子" + circleInfo.getCircle_name() + "中有"
							+ unReadCount + "条新消息";
				}
			}
			// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and replaces
			// its extras, so tapping always opens the latest circle or tab.
			PendingIntent pending = PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.setLatestEventInfo(this, "圈子通知", msgText, pending);
			String startTimestr = settings.getString("start_time", "9:00");
			String endTimestr = settings.getString("end_time", "24:00");
		    // The true result of the range check on start_time and end_time (defaults 9:00 and
		    // 24:00) is what allows vibration and sound below.
		    boolean NoDisturbing=	DateUtils.isInTimeRange(startTimestr,endTimestr);//是否不被打扰
			boolean wantvibrate = settings.getBoolean("shock_setting", true);
			// Vibration needs the global setting on (default true), the per-room key roomId + "vs"
			// unset or false, and the time check passing; sound below follows the same rule with
			// voice_setting.
			if (wantvibrate&&!settings.getBoolean(circleInfo.getRoom_id() + "vs", false)&&NoDisturbing) {
			     mNotification.defaults |= Notification.DEFAULT_VIBRATE;
			     
			}
			boolean wantrings = settings.getBoolean("voice_setting", true);
			if (wantrings&&!settings.getBoolean(circleInfo.getRoom_id() + "vs", false)&&NoDisturbing) {
				mNotification.defaults |= Notification.DEFAULT_SOUND;
			}
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL
					| Notification.FLAG_SHOW_LIGHTS;
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// A fixed id means each new circle notification replaces the previous one instead of
			// adding another.
			manager.notify(9100, mNotification);
		}
	}

	public String getCurrentCircleId() {
		return currentCircleId;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setCurrentCircleId(String currentCircleId) {
		this.currentCircleId = currentCircleId;
	}

	public void setEmotionList(List<Emotion> emotionList) {
		this.emotionList = emotionList;
	}

	public void setEmotionNames(Map<String, String> emotionNames) {
		this.emotionNames = emotionNames;
	}

	public Map<String, String> getEmotionNames() {
		return emotionNames;
	}

	public void setCurrentRoomJid(String currentRoomJid) {
		this.currentRoomJid = currentRoomJid;
	}

	/**
	 * Copies into one CopyOnWriteArrayList made on first use, so lists already handed out by
	 * getSelectedIds see the new content; getSelectedIds returns null before the first call.
	 */
	public void setSelectedIds(List<String> selectedIds) {
		if (this.selectedIds == null) {
			this.selectedIds = new CopyOnWriteArrayList<String>();
		} else {
			this.selectedIds.clear();
		}
		this.selectedIds.addAll(selectedIds);
	}

	public void setCircleMembers(
			Map<String, CircleInfo.CircleMember> circleMembers) {
		this.circleMembers = circleMembers;
	}

	public List<Emotion> getEmotionList() {
		return emotionList;
	}

	public void setCurrentCircleName(String currentCircleName) {
		this.currentCircleName = currentCircleName;
	}

	/**
	 * contactList starts as a plain ArrayList, so the null branch does not run for it and the list
	 * stays an ArrayList that is cleared and refilled.
	 */
	public void setContactList(List<ContactsBean> contactList) {
		if (this.contactList == null) {
			this.contactList = new CopyOnWriteArrayList<ContactsBean>();
		} else {
			this.contactList.clear();
		}
		this.contactList.addAll(contactList);
	}

	/**
	 * Same copy-into-existing pattern as the other collection setters; getCallLogs returns null
	 * until this first runs.
	 */
	public void setCallLogs(Map<String, CallLog> callLogs) {
		if (this.callLogs == null) {
			this.callLogs = new CopyOnWriteMap<String, CallLog>();
		} else {
			this.callLogs.clear();
		}
		this.callLogs.putAll(callLogs);
	}

	public Map<String, CircleInfo> getCircleInfos() {
		return circleInfos;
	}

	public void setCurrentTag(String currentTag) {
		this.currentTag = currentTag;
	}

	public void setSnsUsers(List<SnsUser> snsUsers) {
		if (this.snsUsers == null) {
			this.snsUsers = new CopyOnWriteArrayList<SnsUser>();
		} else {
			this.snsUsers.clear();
		}
		this.snsUsers.addAll(snsUsers);
	}

	public void setObjectItems(Map<String, ObjectItem> objectItems) {
		this.objectItems = objectItems;
	}

	public void setContactsById(Map<Integer, ContactsBean> contactsById) {
		this.contactsById = contactsById;
	}

	public Map<String, SendImgQuene> getSendImgQueues() {
		return sendImgQueues;
	}

	public void setIndexedLabels(Map<String, Map<Integer, String>> indexedLabels) {
		if (this.indexedLabels == null) {
			this.indexedLabels = new CopyOnWriteMap<String, Map<Integer, String>>();
		} else {
			this.indexedLabels.clear();
		}
		this.indexedLabels.putAll(indexedLabels);
	}

	public Map<String, List<MsgInfo>> getMsgInfoMap() {
		return msgInfoMap;
	}

	public void setContactIndex(Map<String, ContactsBean> contactIndex) {
		if (this.contactIndex == null) {
			this.contactIndex = new CopyOnWriteMap<String, ContactsBean>();
		} else {
			this.contactIndex.clear();
		}
		this.contactIndex.putAll(contactIndex);
	}

	public Map<String, MessagePushListener> getRoomStates() {
		return roomStates;
	}

	public void setRelationships(Map<String, List<RelationshipBean>> relationships) {
		if (this.relationships == null) {
			this.relationships = new CopyOnWriteMap<String, List<RelationshipBean>>();
		} else {
			this.relationships.clear();
		}
		this.relationships.putAll(relationships);
	}

	public Map<String, MultiUserChat> getChatRooms() {
		return chatRooms;
	}

	public void setObjectGroups(Map<String, List<ObjectItem>> objectGroups) {
		if (this.objectGroups == null) {
			this.objectGroups = new CopyOnWriteMap<String, List<ObjectItem>>();
		} else {
			this.objectGroups.clear();
		}
		this.objectGroups.putAll(objectGroups);
	}

	public Map<String, CallLog> getCallLogs() {
		return callLogs;
	}

	public Map<Integer, ContactsBean> getContactsById() {
		return contactsById;
	}

	public List<ContactsBean> getContactList() {
		return contactList;
	}

	public Map<String, Map<Integer, String>> getIndexedLabels() {
		return indexedLabels;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("Startup Check", "ContactsApp onCreate at "
				+ System.currentTimeMillis());
		// The DataManager singleton is created first, before the sync thread starts.
		DataManager.getInstance(this);
		new Thread(new SyncCheckTask(this)).start();
		CrashHandler.getInstance().init(this);
		// The settings field must be set before showCircleNotification runs, since that method
		// reads it without a null check.
		settings = getSharedPreferences("c_setting", 0);
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		// Highest possible priority, so this receiver is ordered ahead of lower-priority receivers
		// for the SMS broadcast.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(new PutaoSmsReceiver(), intentFilter);
		// TIME_TICK can only be received by a receiver registered in code like this, not one
		// declared in the manifest.
		intentFilter = new IntentFilter("android.intent.action.TIME_TICK");
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(new MyBroadcastReceiver(), intentFilter);
		// One receiver gets both outgoing-call and phone-state broadcasts.
		IntentFilter phoneFilter = new IntentFilter();
		phoneFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		phoneFilter.addAction("android.intent.action.PHONE_STATE");
		phoneFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(new PhoneReceiver(), phoneFilter);
	
		registerSmsObserver();
		new Thread(new ConfigInitTask(this)).start();

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		setScreenWidth(windowManager.getDefaultDisplay().getWidth());

		MDroidCore.screenWidth = windowManager.getDefaultDisplay().getWidth();
		MDroidCore.screenHeight = windowManager.getDefaultDisplay().getHeight();
		// The value passed is width times height times 8; for example a 480 by 800 screen gives
		// 3,072,000.
		MDroidCore.setState(Math.round(MDroidCore.screenWidth
				* MDroidCore.screenHeight * 4 * 2));
		// Makes Arrays and Collections sorting use the older merge sort, which does not throw when
		// a comparator breaks its contract, as TimSort can.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		// 配置资源初始化
		new Config(this);
		cache = new HashMap<String, String>();
		ToastUtil.init(getBaseContext());

	}

	public Map<String, ContactsBean> getContactIndex() {
		return contactIndex;
	}

	public Map<String, List<RelationshipBean>> getRelationships() {
		return relationships;
	}

	public List<SnsUser> getSnsUsers() {
		return snsUsers;
	}

	public Map<String, List<ObjectItem>> getObjectGroups() {
		return objectGroups;
	}

	public String getCurrentRoomJid() {
		return currentRoomJid;
	}

	public String getCurrentCircleName() {
		return currentCircleName;
	}

	public String getCurrentTag() {
		return currentTag;
	}

	@Override
	public void onLowMemory() {
		// Forwards the low-memory callback to MDroidCore only.
		MDroidCore.Instance().onLowMemery();
	}

}
