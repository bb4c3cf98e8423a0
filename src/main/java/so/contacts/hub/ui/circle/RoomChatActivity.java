/*
 * Runs one circle's group chat as a tab inside a parent RoomActivity, reading the circle jid and
 * local id from the parent's intent in onCreate. Messages live in the messages list, which
 * MsgListAdapter also renders; history arrives through GroupMessageManager.loadMessages into
 * uiHandler, and sending goes sendText → buildMsgInfo → GroupMessageManager. A failed send either
 * goes into MsgSender's queue or is marked with status 3 and saved again; sendPendingMessages
 * later drains the app-wide queue for this jid through resendMsg. Photos go from the gallery or
 * camera through UploadImgActivity and then MsgSender.sendPicture. The input draft is saved on
 * stop and restored when the views are built.
 */
package so.contacts.hub.ui.circle;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smackx.muc.MultiUserChat;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.adapter.MsgListAdapter;
import so.contacts.hub.businessbean.CircleInfo.CircleMember;
import so.contacts.hub.businessbean.Emotion;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.msgbody.ImageMsg;
import so.contacts.hub.businessbean.msgbody.TextMsg;
import so.contacts.hub.circle.CircleChatManager;
import so.contacts.hub.circle.GroupMessageManager;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.DeviceUtils;
import so.contacts.hub.helper.EmotionManager;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.helper.MsgSender;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.KeyboardLayout;
import so.contacts.hub.widget.MyEditText;
import so.contacts.hub.widget.PageIndicator;
import so.contacts.hub.widget.pull2refresh.VerticalPullToRefreshLayout;

import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.image.task.StorageUtils;

public class RoomChatActivity extends BaseActivity implements OnClickListener
{
   /**
    * Only this what-code is posted to refreshHandler in onCreate and removed from it in onDestroy.
    */
   private final int refreshMessageWhat = 1005;

	/** 圈子本地id **/
	public String circleLocalId;
	/**
	 * Key into the app's chat-room map and its per-circle map of queued messages.
	 */
	public String circleJid;

	/** 消息列表 **/
	List<MsgInfo> messages = new ArrayList<MsgInfo>();

	/** 圈子成员 **/
	Map<String, CircleMember> members = new HashMap<String, CircleMember>();

	/** 消息列表适配器 **/
	MsgListAdapter messageAdapter;

	/** 消息列表 **/
	ListView messageList;

	/**
	 * Thumbnail ImageCache built in onCreate; onPause pauses and flushes it, onTabResume unpauses
	 * it, and onDestroy closes it.
	 */
	public ImageCache audioPlayer;

	/** 超时加载头像的图片 **/
	public List<ImageView> pendingImages = new ArrayList<ImageView>();

	/** 拍照保存的图片文件 **/
	private File captureFile;

	/** 当前表情分页 **/
	ViewPager viewPager;

	/** 表情分页下的小圆圈 **/
	PageIndicator pageIndicator;

	/** 当前表情分页 **/
	int currentPage = 0;

	/** 消息列表中最后一个可见项之后的位置，由RoomChatScrollListener更新 **/
	int lastVisibleItem = 0;

	/** 消息列表的滚动状态 **/
	int scrollState;

	KeyboardLayout keyboardLayout;

	/** 表情面板 **/
	LinearLayout emotionPanel;

	/** 照片面板 **/
	LinearLayout imagePanel;

	/** 拍摄图片 **/
	RelativeLayout cameraOption;

	/** 从相册选取 **/
	RelativeLayout galleryOption;

	/** 顶部的ActionBar **/
	View headerView;

	/** 列表头部的文字标签 **/
	TextView headerTitle;

	/** 发送按钮 **/
	Button sendButton;

	/** 表情按钮 **/
	ImageView emotionButton;

	/** 消息上下文菜单 **/
	int menuArrayId;

	/** 照片按钮 **/
	ImageView moreButton;

	/** 输入框 **/
	public MyEditText inputEdit;

	private VerticalPullToRefreshLayout pullToRefreshLayout;

	SharedPreferences preferences;

	ClipboardManager clipboard;

	Vibrator vibrator;

	/**
	 * Set to true only when sendText fails with an exception other than IllegalStateException, and
	 * back to false after a send that throws nothing.
	 */
	public boolean sendFailed;

	/** 该房间的聊天室 **/
	MultiUserChat chatRoom;

	/** Application **/
	ContactsApp app;

	/** 消息状态广播接收器 **/
	RoomChatMessageReceiver msgReceiver;

	/** 圈子成员变化监听 **/
	RoomChatMemberReceiver memberChangeReceiver;

	/** 消息数据库监听 **/
	RoomChatMsgObserver msgObserver;

	/**
	 * Receives the history pages requested by loadHistory under what 1002; shutdownImageLoader
	 * removes pending what-1 messages from it.
	 */
	Handler uiHandler = new RoomChatHandler(this);

	public List<Emotion> emotions;

	/** 图片下载线程池 **/
	private ExecutorService imageExecutor;

	/** 初始化工作 **/
	boolean initialized = false;

	/** 当前实例 **/
	static RoomChatActivity instance;

	/** 当前选中的消息 **/
	public int selectedIndex;
	
	/**
	 * Gets one message in onCreate with refreshMessageWhat and arg1 3000.
	 */
	Handler refreshHandler = new NetworkStatusHandler(this);

	/**
	 * getInstance returns whichever instance was constructed last, since each constructor
	 * overwrites the static field.
	 */
	public RoomChatActivity()
	{
		instance = this;
	}

	/**
	 * Parses msgContent as JSON with Gson: type 1 yields the TextMsg text and type 2 the ImageMsg
	 * smallUrl; any other type returns the empty string.
	 */
	String parseContent(int type, String msgContent)
	{
		String ret = "";

		switch (type)
		{
			case 1:
				ret = new Gson().fromJson(msgContent, TextMsg.class).msg_content;
				break;

			case 2:
				ret = new Gson().fromJson(msgContent, ImageMsg.class).smallUrl;
				break;

			default:
				break;
		}

		return ret;
	}

	void saveMessage(MsgInfo msgInfo)
	{
		// Writes the message through the circle DAO first, so CircleActivity rereads the updated
		// row when it refreshes.
		Config.getCircleDBHelper().getMsgDao().updateMsg(msgInfo, false);

		// 刷新 CircleActivity
		CircleActivity.getInstance().refreshIfBound();
	}

	/** 获取当前实例 **/
	public static RoomChatActivity getInstance()
	{
		return instance;
	}

	/** 初始化表情面板 **/
	private void initViewPager()
	{
		viewPager = (ViewPager) findViewById(R.id.chat_face_pager);
		pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);

		// Reuses the app's cached emotion list and loads it through EmotionManager only when the
		// app holds none.
		emotions = app.getEmotionList();

		if (emotions == null)
		{
			emotions = EmotionManager.getInstance().loadEmotions(getApplicationContext());
		}

		FragmentManager fm = getSupportFragmentManager();
		RoomChatFacePagerAdapter adapter = new RoomChatFacePagerAdapter(this, fm);

		viewPager.setAdapter(adapter);

		pageIndicator.setDotDrawable(getResources().getDrawable(R.drawable.indicator_round));
		// The dot count is fixed at 3 and does not come from the adapter.
		pageIndicator.setDotCount(3);
		pageIndicator.setActiveDot(0);

		viewPager.setCurrentItem(0);

		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	/** 绑定事件监听器 **/
	private void bindListeners()
	{
		emotionButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		galleryOption.setOnClickListener(this);
		cameraOption.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		messageList.setClickable(false);

		messageList.setOnScrollListener(new RoomChatScrollListener(this));
		messageList.setOnTouchListener(new RoomChatTouchListener(this));
		inputEdit.setOnFocusChangeListener(new RoomChatFocusListener(this));
		inputEdit.setOnClickListener(new RoomChatHideKeyboardListener(this));
		inputEdit.doPaste(new RoomChatPasteListener(this));

		pullToRefreshLayout.setOnPullDownRefreshListener(new RoomChatRefreshListener(this));
	}

	/** 关闭表情输入框 **/
	final void hideEmotionPanel()
	{
		((RoomActivity) this.getParent()).viewPager.setCanDragState(true);
		
		// toggleEmotionPanel turns off dragging in the parent RoomActivity's pager while the panel
		// is open, so closing it must turn dragging back on.
		emotionPanel.setVisibility(View.GONE);
	}

	/** 关闭图片输入框 **/
	final void hideImagePanel()
	{
		imagePanel.setVisibility(View.GONE);
	}

	/** 输入框失去焦点并收起键盘 **/
	final void clearInputFocus()
	{
		inputEdit.clearFocus();
		hideKeyboard();
	}

	/** 切换图片面板显示与否 **/
	private void toggleImagePanel()
	{
		// Opening pins the list to its last row and closes the keyboard and the emotion panel, so
		// at most one input surface is visible.
		if (imagePanel.getVisibility() == View.GONE)
		{
			messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			messageList.setSelection(messages.size());
			hideKeyboard();
			hideEmotionPanel();
			imagePanel.setVisibility(View.VISIBLE);
		}
		else
		{
			imagePanel.setVisibility(View.GONE);
		}
	}

	/** 切换表情面板显示与否 **/
	private void toggleEmotionPanel()
	{
		// Same as the image panel, but it also turns off dragging in the parent pager until
		// hideEmotionPanel runs.
		if (emotionPanel.getVisibility() == View.GONE)
		{
			messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			messageList.setSelection(messages.size());
			hideKeyboard();
			hideImagePanel();
			emotionPanel.setVisibility(View.VISIBLE);
			
			((RoomActivity) this.getParent()).viewPager.setCanDragState(false);
		}
		else
		{
			hideEmotionPanel();
		}
	}

	/** 初始化UI组件 **/
	private void initViews()
	{
		// Expects circleLocalId, circleJid, preferences and members to be set already; onCreate
		// does this before calling here.
		keyboardLayout = (KeyboardLayout) findViewById(R.id.activity_chat_item_bg);
		pullToRefreshLayout = (VerticalPullToRefreshLayout) findViewById(R.id.chat_list_parent_layout);

		inputEdit = (MyEditText) findViewById(R.id.edtiText_content);
		sendButton = (Button) findViewById(R.id.chat_send);

		messageList = (ListView) findViewById(R.id.activity_chat_listview);
		moreButton = (ImageView) findViewById(R.id.input_chat_image_button);
		emotionButton = (ImageView) findViewById(R.id.input_chat_emotion_button);
		galleryOption = (RelativeLayout) findViewById(R.id.input_chat_image_option_gallery);
		cameraOption = (RelativeLayout) findViewById(R.id.input_chat_image_option_camera);
		imagePanel = (LinearLayout) findViewById(R.id.input_chat_image_panel);
		emotionPanel = (LinearLayout) findViewById(R.id.chat_face_panel);
		headerView = findViewById(R.id.layout_header);
		headerTitle = (TextView) findViewById(R.id.layout_header_title);

		// hideKeyboard reads messageList's window token, so this call must come after messageList
		// is looked up above.
		hideKeyboard();

		// circleLocalId is built from a long in onCreate, so it parses back; for example "0" when
		// the intent had no id.
		messageAdapter = new MsgListAdapter(this, messages, Long.parseLong(circleLocalId), circleJid);
		messageAdapter.setCircleMembers(members);
		messageList.setAdapter(messageAdapter);

		// Restores the draft that onStop writes under the same key; parseEmotions turns the stored
		// text into the form shown in the edit box.
		String text = preferences.getString("chat_draft", "");

		inputEdit.setText(EmotionManager.getInstance().parseEmotions(this, text));
	}

	/** 清除圈子未处理消息 **/
	private void clearUnread()
	{
		CircleChatManager.getInstance().removeCircleAsync(getApplicationContext(), circleLocalId);
	}

	public MsgInfo buildMsgInfo(int msgLevel, String content, String baseMsgTo, String baseMsgId,
			String msgId, String jid, String msgKey, long msgId2)
	{
		MsgInfo msgInfo = new MsgInfo();
			
		// MsgSender builds the serialized body from the level, content and reference ids, and
		// newMsgInfo wraps it with msgKey, the room jid and the current user's op_uid.
		String msgContent = MsgSender.getInstance().buildContent(msgLevel, content, baseMsgTo,
				baseMsgId, msgId, msgKey, msgId2);
	
		msgInfo = MsgSender.getInstance().newMsgInfo(msgLevel, msgKey, msgContent, jid, Config.getUser().op_uid);
				
		return msgInfo;
	}

	/** 刷新列表并清除通知 **/
	@Override
	public void onTabShow()
	{
		// Runs each time the tab is shown: refreshes rows, marks this jid in pendingTitle, cancels
		// notification id 9100 and clears the circle's unread state.
		super.onTabShow();

		if (messageAdapter != null)
		{
			messageAdapter.notifyDataSetChanged();
		}

		ContactsApp.pendingTitle = circleJid;

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		manager.cancel(9100);

		clearUnread();
	}

	public void showMsgMenu(int i)
	{
		final MsgInfo msgInfo = messages.get(i);
		final int index = i;

		// Only an own message (owner 1) with status 3, the value the send paths write on failure,
		// gets the resend menu; every other message gets the common menu.
		if (msgInfo.getMsg_owner() == 1 && msgInfo.getMsg_status() == 3)
		{
			// 已发送且发送失败的自己消息，展示“重发”内容
			menuArrayId = R.array.circle_menu_resend;
		}
		else
		{
			// 剩下的是：已发送且发送成功的自己的消息；正在发送中的自己的消息；收到的所有消息，该三种消息展示相同内容
			menuArrayId = R.array.circle_menu;
		}

		String[] menuArray = null;

		// For type-6 messages the entry equal to the fixed label below is dropped into an array
		// one shorter. For example, 4 labels that include it become 3, keeping order.
		if (msgInfo.getMsg_type() == 6)
		{
			// 图片消息去除“复制”
			String[] originArray = getResources().getStringArray(menuArrayId);
			menuArray = new String[originArray.length - 1];

			int length = originArray.length;
			int index2 = 0;

			for (int j = 0; j < length; j++)
			{
				String str = originArray[j];

				if (!"\u590d\u5236".equals(str))
				{
					menuArray[index2++] = str;
				}
			}
		}
		else
		{
			menuArray = getResources().getStringArray(menuArrayId);
		}

		CommonDialog commonPopUpDialog = CommonDialogFactory.getListCommonDialog(this);

		commonPopUpDialog.setTitle("\u5708\u5b50\u529f\u80fd");
		commonPopUpDialog.setCanceledOnTouchOutside(true);
		commonPopUpDialog.setListViewDatas(menuArray);

		// The listener gets both the message and its position, so its actions can address the row
		// in messages.
		commonPopUpDialog.setListViewItemClickListener(new MessageMenuItemClickListener(this, msgInfo, index,
				commonPopUpDialog));

		commonPopUpDialog.show();
	}

	/**
	 * 实际发送消息
	 */
	public void sendText(int msgLevel, String content, String baseMsgTo, String baseMsgId, String msgId,
			String jid, long msgId2)
	{
		// msgKey is the current millis joined to the user id by "&", e.g. time 123 and op_uid 42
		// give "123&42". The message is saved locally before the network send, so it exists even
		// if sending throws.
		MsgInfo msgInfo = new MsgInfo();
		
		try
		{
			msgInfo = buildMsgInfo(msgLevel, content, baseMsgTo, baseMsgId, msgId, jid,
					System.currentTimeMillis() + "&" + Config.getUser().op_uid, msgId2);
					
			GroupMessageManager.saveMessage(this, msgInfo);
			
			// With no room map the room is null, and that null is handed to sendMessage as it is.
			if (app.getChatRooms() != null)
			{
				chatRoom = app.getChatRooms().get(jid);
			}
			else
			{
				chatRoom = null;
			}
			
			// 发送到服务器
			GroupMessageManager.getInstance().sendMessage(chatRoom, msgInfo, app, true);

			sendFailed = false;

			MobclickAgent.onEvent(this, "room_send_text_success");
		}
		catch (Exception e)
		{
			MobclickAgent.onEvent(this, "room_send_text_fail");

			// IllegalStateException hands the saved message to MsgSender's queue; any other error
			// drops it from this jid's queued list, sets status 3, re-sorts the adapter and saves
			// again.
			if (e instanceof IllegalStateException)
			{
				MsgSender.getInstance().enqueueMessage(msgInfo, app);
			}
			else
			{
				e.printStackTrace();

				Toast.makeText(this, R.string.fail_to_send, Toast.LENGTH_SHORT).show();

				List<MsgInfo> list = app.getMsgInfoMap().get(jid);

				if (list != null && list.contains(msgInfo))
				{
					list.remove(msgInfo);
				}

				sendFailed = true;
				// 变为失败状态
				msgInfo.setMsg_status(3);
				messageAdapter.sortMessages();
				GroupMessageManager.saveMessage(this, msgInfo);
			}
		}
	}

	/** 加载圈子的本地聊天记录 **/
	public void loadHistory(long initId, boolean newerOrOlder)
	{
		// Asks for a page of 20 messages starting from initId in the given direction; onCreate
		// passes 0 and true for the newest page, and the result arrives on uiHandler as what 1002.
		GroupMessageManager.loadMessages(getApplicationContext(), 20, initId,
				newerOrOlder, circleJid, uiHandler, 1002);
	}

	/** 加载图片列表中所有占位图 **/
	public void loadImage(ImageView iv)
	{
		// Views with no tag are skipped; a tag must be an ObjectItem or the cast throws.
		Object o = iv.getTag();

		if (o == null)
		{
			return;
		}

		ObjectItem oi = (ObjectItem) o;
		RoomChatAvatarLoader l = new RoomChatAvatarLoader(this, oi, iv);

		// The pool of 3 threads is created lazily under the same lock shutdownImageLoader takes,
		// so a submit never sees the pool half torn down; after a shutdown the next call creates a
		// new pool.
		synchronized (this)
		{
			if (imageExecutor == null)
			{
				imageExecutor = Executors.newFixedThreadPool(3);
			}

			imageExecutor.execute(l);
		}
	}

	/** 重发消息 **/
	protected void resendMsg(MsgInfo msgInfo, boolean showDialog)
	{
		// Type-2 messages go through the picture path; every other type is resent as a chat
		// message.
		if (msgInfo.getMsg_type() == 2)
		{
			// 重发图片
			sendImageMsg(msgInfo, showDialog);
		}
		else
		{
			retrySend(msgInfo, showDialog);
		}
	}

	/** 重发图片消息 **/
	public void sendImageMsg(MsgInfo msgInfo, boolean showDialog)
	{
		// Status 1 is set and the list re-sorted before sending. A path beginning with "http:"
		// goes to retryPicture, and anything else is treated as a local file for resendPicture.
		String imagePath = parseContent(2, msgInfo.getMsg_content());

		msgInfo.setMsg_status(1);
		messageAdapter.sortMessages();

		if (!imagePath.startsWith("http:"))
		{
			MsgSender.getInstance().resendPicture(this, imagePath, msgInfo, circleLocalId);
		}
		else
		{
			MsgSender.getInstance().retryPicture(this, imagePath, msgInfo, circleLocalId);
		}
	}

	@Override
	public void onTabResume()
	{
		super.onTabResume();

		if (audioPlayer != null)
		{
			audioPlayer.setPauseWork(false);
		}
	}

	/** 发送消息 **/
	public void retrySend(MsgInfo msgInfo, boolean showDialog)
	{
		// showDialog true sends through sendMessage like sendText does; false calls sendToChat
		// directly. It sets status 1 first so the row shows as in progress.
		try
		{
			// 替换菊花后再发送
			msgInfo.setMsg_status(1);
			messageAdapter.sortMessages();

			// The room is looked up by this activity's circleJid rather than by a jid argument; if
			// the room map is absent this throws and the catch below runs.
			chatRoom = app.getChatRooms().get(circleJid);

			if (showDialog)
			{
				GroupMessageManager.getInstance().sendMessage(chatRoom, msgInfo, app, true);
			}
			else
			{
				GroupMessageManager.getInstance().sendToChat(chatRoom, msgInfo);
			}

			if (msgInfo.getMsg_type() == 1)
			{
				MobclickAgent.onEvent(this, "room_retry_send_text_success");
			}
			else if (msgInfo.getMsg_type() == 2)
			{
				MobclickAgent.onEvent(this, "room_retry_send_pic_success");
			}
		}
		catch (Exception e)
		{
			// Only a caller passing showDialog true gets the message queued again, and even then
			// the steps below still remove it from the list and mark it with status 3.
			if (e instanceof IllegalStateException)
			{
				if (showDialog)
				{
					// 如果客户端异常，亦或是没有连接服务器，则入队列
					MsgSender.getInstance().enqueueMessage(msgInfo, app);
				}
			}

			e.printStackTrace();

			// 将MsgInfo清理掉
			List<MsgInfo> list = app.getMsgInfoMap().get(circleJid);

			if (list != null && list.contains(msgInfo))
			{
				list.remove(msgInfo);
			}

			// 变为失败状态
			Toast.makeText(this, R.string.fail_to_send, Toast.LENGTH_SHORT).show();
			msgInfo.setMsg_status(3);
			messageAdapter.sortMessages();
			GroupMessageManager.saveMessage(this, msgInfo);
		}
	}

	protected void hideKeyboard()
	{
		// HIDE_NOT_ALWAYS hides the keyboard only if the user did not force it open.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(messageList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** 将在队列中等待发送的消息发送出去 **/
	public void sendPendingMessages()
	{
		// 将Application中的队列消息发送出去
		if (app.getMsgInfoMap().containsKey(circleJid))
		{
			List<MsgInfo> messageInQueue = app.getMsgInfoMap().get(circleJid);

			// 清除队列
			app.getMsgInfoMap().remove(circleJid);

			// 发送排队中因异常未发送的消息
			for (MsgInfo message : messageInQueue)
			{
				resendMsg(message, false);
			}
		}
	}

	/** 显示所有未加载的照片 **/
	public void loadAllImages()
	{
		// Each pending view is submitted again through loadImage; views without a tag are skipped
		// there.
		for (ImageView iv : pendingImages)
		{
			loadImage(iv);
		}
	}

	/** 关闭图片下载线程池 **/
	public void shutdownImageLoader()
	{
		synchronized (this)
		{
			if (imageExecutor != null)
			{
				// shutdownNow interrupts running loads and drops queued ones, and nulling the
				// field lets loadImage build a fresh pool later.
				imageExecutor.shutdownNow();
				imageExecutor = null;
			}
		}

		uiHandler.removeMessages(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK results are handled, and super.onActivityResult is called only for them.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				// 用户从Gallery中选择照片作为上传源
				case 0:
					Uri uri = data.getData();
					Intent intent = new Intent(this, UploadImgActivity.class);

					if (uri.toString().startsWith("file://"))
					{
						intent.putExtra("path", uri.toString().replaceFirst("file://", ""));
					}
					else
					{
						intent.putExtra("uri", uri.toString());
					}

					intent.putExtra("from", 1);
					intent.putExtra("circle_local_id", circleLocalId);
					intent.putExtra("circle_jid", circleJid);

					// Both the gallery and camera results go through UploadImgActivity with
					// request 2001, whose result is handled by the case below.
					startActivityForResult(intent, 2001);
					break;

				// 用户从Camera中拍摄照片作为上传源
				case 1:
					// captureFile is set in onClick before the camera starts; if it is null, the
					// result is ignored.
					if (captureFile != null)
					{
						String imagePath = captureFile.getAbsolutePath();
						Intent intent2 = new Intent(this, UploadImgActivity.class);

						intent2.putExtra("path", imagePath);
						intent2.putExtra("from", 1);
						intent2.putExtra("circle_local_id", circleLocalId);
						intent2.putExtra("circle_jid", circleJid);

						// 上传图片
						startActivityForResult(intent2, 2001);
					}
					break;

				case 2001:
					// 上传资源成功后的通知
					String resultPath = data.getStringExtra("img_path");
					// Sends the image path returned by UploadImgActivity to this circle, passing
					// null for the third argument.
					MsgSender.getInstance().sendPicture(this, resultPath, null, circleJid, circleLocalId);
					break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back closes the emotion panel first, then the image panel, and only then broadcasts
		// DESTORY_ROOMACTIVITY, leaving the closing to whatever receives it.
		if (emotionPanel.getVisibility() == View.VISIBLE)
		{
			hideEmotionPanel();
		}
		else if (imagePanel.getVisibility() == View.VISIBLE)
		{
			hideImagePanel();
		}
		else
		{
			Intent intent = new Intent();

			intent.setAction(ConstantsParameter.DESTORY_ROOMACTIVITY);

			sendBroadcast(intent);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Requesting focus on the clicked view takes focus away from the input box.
		v.requestFocus();

		switch (v.getId())
		{
			case R.id.input_chat_emotion_button:
				toggleEmotionPanel();
				break;

			case R.id.input_chat_image_button:
				toggleImagePanel();
				break;

			// 从相册获取
			case R.id.input_chat_image_option_gallery:
				imagePanel.setVisibility(View.GONE);
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.setType("image/*");
				startActivityForResult(i, 0);
				break;

			// 拍照
			case R.id.input_chat_image_option_camera:
				// The camera needs a mounted SD card; without one a toast is shown and nothing
				// starts.
				if (!DeviceUtils.isSdCardMounted())
				{
					Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.no_sd_card),
							Toast.LENGTH_LONG).show();
					break;
				}

				imagePanel.setVisibility(View.GONE);
				File dir = StorageUtils.getDiskCacheDir(this, "pt_img_temp");

				if (!dir.exists())
				{
					dir.mkdirs();
				}

				// The file name is the current millis plus ".jpg" in the "pt_img_temp" cache
				// directory, and the camera writes its output to that file.
				captureFile = new File(dir, System.currentTimeMillis() + ".jpg");

				Intent i2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				i2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
				i2.putExtra("orientation", 0);

				startActivityForResult(i2, 1);
				break;

			// 发送消息
			case R.id.chat_send:
			{
				// The box is cleared even for empty input, but only non-empty text is sent, at
				// level 1 with no reference ids.
				String message = inputEdit.getText().toString();
				inputEdit.setText("");

				if (!TextUtils.isEmpty(message))
				{
					sendText(1, message, null, null, null, circleJid, 0);
				}
			}
				break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: app, preferences and the circle ids must be set before initViews, the
		// views before bindListeners, and getParent must be non-null because the ids come from the
		// parent's intent.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat);

		app = (ContactsApp) getApplication();
		audioPlayer = ImageConfigs.createThumbConfig(this, 0.1f, 110);

		preferences = getSharedPreferences("c_setting", MODE_PRIVATE);

		clipboard = (ClipboardManager) getSystemService(Service.CLIPBOARD_SERVICE);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

		initialized = true;

		circleJid = this.getParent().getIntent().getStringExtra("circle_jid");
		circleLocalId = this.getParent().getIntent().getLongExtra("circle_local_id", 0L) + "";

		// pendingTitle is set to this circle's jid both here and in onTabShow.
		ContactsApp.pendingTitle = circleJid;

		// Copies the app's members into this map, and initViews gives the adapter that same map.
		members.putAll(app.getCircleMembers());
		chatRoom = app.getChatRooms().get(circleJid);

		// 初始化各种UI组件
		initViews();
		initViewPager();
		bindListeners();

		// 加载第一页最新的消息
		loadHistory(0, true);

		Message msg = refreshHandler.obtainMessage();
		msg.what = refreshMessageWhat;
		msg.arg1 = 3000;
		refreshHandler.sendMessage(msg);
		
		// 消息状态广播
		msgReceiver = new RoomChatMessageReceiver(this);
		// The same receiver is registered once for each of five actions; the single
		// unregisterReceiver in onDestroy removes all of these registrations.
		registerReceiver(msgReceiver, new IntentFilter(ConstantsParameter.DELETE_MSGINFO));
		registerReceiver(msgReceiver, new IntentFilter(ConstantsParameter.CHANGE_MSG_TO_FAIL));
		registerReceiver(msgReceiver, new IntentFilter(ConstantsParameter.RESEND_QUENE_MSG));
		registerReceiver(msgReceiver, new IntentFilter(ConstantsParameter.REFRESH_MSG_STATUS));
		registerReceiver(msgReceiver, new IntentFilter(ConstantsParameter.REFRESH_MSG_STATUS_TO_FAILED));

		// 消息数据库监听
		msgObserver = new RoomChatMsgObserver(this, new Handler());
		getContentResolver().registerContentObserver(ConstantsParameter.MSG_URI, true, msgObserver);

		// 圈子成员监听
		memberChangeReceiver = new RoomChatMemberReceiver(this);
		// The member receiver is registered through ContactsUtils and also directly for
		// CIRCLE_MEMBER_CHANGE with priority 100.
		ContactsUtils.registerUpdateReceiver(this, memberChangeReceiver);

		IntentFilter filter = new IntentFilter(ConstantsParameter.CIRCLE_MEMBER_CHANGE);
		filter.setPriority(100);
		registerReceiver(memberChangeReceiver, filter);

		messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}

	@Override
	protected void onDestroy()
	{
		// Removes the pending refresh message and unregisters the receivers and the observer,
		// nulling each field so none is unregistered twice.
		refreshHandler.removeMessages(refreshMessageWhat);
		
		if (msgReceiver != null)
		{
			unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}

		if (memberChangeReceiver != null)
		{
			unregisterReceiver(memberChangeReceiver);
			memberChangeReceiver = null;
		}
		if (msgObserver != null)
		{
			getContentResolver().unregisterContentObserver(msgObserver);
			msgObserver = null;
		}
		if (audioPlayer != null)
		{
			audioPlayer.closeCache();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Image loading is paused and the cache flushed when leaving. onTabResume clears the pause again.
		if (audioPlayer != null)
		{
			audioPlayer.setPauseWork(true);
			audioPlayer.flushCache();
		}
	}

	@Override
	protected void onStop()
	{
		// commit writes synchronously, and an empty box stores "", which replaces any earlier
		// draft.
		String draft = inputEdit.getText().toString();

		// 暂存输入框草稿
		preferences.edit().putString("chat_draft", draft).commit();

		super.onStop();
	}
}
