/*
 * Sends circle chat messages of three kinds: text, picture and weibo. Each send builds a MsgInfo
 * whose content is JSON and saves it through GroupMessageManager. Text and weibo messages then go
 * to the circle's MultiUserChat. A picture goes local file → ImageTask upload → PicUploadCallback
 * → sharePicture → PicShareCallback, which updates the stored message and picture row and then
 * sends to the room; an http URL skips the upload. pendingIds is shared with both callbacks and
 * stops a picture send at its next checkpoint, and enqueueMessage parks a message per circle jid
 * when its room cannot be used.
 */
package so.contacts.hub.helper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;

import com.upload.ImageTask;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.CircleInfo.CircleMember;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.businessbean.PicInfo;
import so.contacts.hub.businessbean.msgbody.ImageMsg;
import so.contacts.hub.businessbean.msgbody.LoveMsg;
import so.contacts.hub.businessbean.msgbody.TextMsg;
import so.contacts.hub.businessbean.msgbody.WeiboMsg;
import so.contacts.hub.circle.GroupMessageManager;
import so.contacts.hub.core.Config;
import so.contacts.hub.database.PicStore;
import so.contacts.hub.http.bean.CirclePic;
import so.contacts.hub.http.bean.SharePicRequestData;
import so.contacts.hub.service.ContactsService;

public class MsgSender {
	/**
	 * Created lazily by the first getInstance call; the synchronized getter keeps it to one
	 * object.
	 */
	private static MsgSender instance = null;
	/**
	 * Message ids whose picture send should stop. uploadPicture, sharePicture and
	 * PicUploadCallback.onSuccess each check this list and remove the id when they find it, so one
	 * entry stops one step.
	 */
	List<String> pendingIds = new ArrayList<String>();;

	public static synchronized MsgSender getInstance() {
		if (instance == null) {
			instance = new MsgSender();
		}
		return instance;
	}

	/*
	 * 发送图片：先存数据库，再上传或分享图片
	 */
	public void sendPicture(Context context, String imageUrl, Bitmap bitmap, String circleJid, String circle_id) {
		// An id is the send time in milliseconds plus the sender uid, such as 1234&u7. It keys the
		// message, its picture row and the pending list.
		String msgId = System.currentTimeMillis() + "&" + Config.getUser().op_uid;
		String content = "";
		String middle_url = null;
		// An http URL is taken as already hosted, so it only needs a share; anything else is a
		// local file that is compressed and then uploaded.
		if (imageUrl.startsWith("http://")) {
			middle_url = imageUrl.substring(0, imageUrl.lastIndexOf("!"));
			String small_url = imageUrl;
			content = buildContent(2, "", middle_url, small_url, small_url, msgId, 0);
		} else {
			// From here on imageUrl is the compressed copy's path, which becomes the picture's
			// small URL and the file that ImageTask uploads.
			String new_bcimage_path = ContactsUtils.compressImageFile(imageUrl, bitmap);
			content = buildContent(2, "", "", "", new_bcimage_path, msgId, 0);
			imageUrl = new_bcimage_path;
		}

		// Status 1 marks the message as being sent; the callbacks later set 2 on success or 3 on
		// failure.
		MsgInfo msgInfo = new MsgInfo();
		msgInfo.setMsg_type(2);
		msgInfo.setMsg_id(msgId);
		msgInfo.setMsg_content(content);
		msgInfo.setMsg_circle_jid(circleJid);
		msgInfo.setMsg_is_read(1);
		msgInfo.setMsg_status(1);
		msgInfo.setMsg_user_jid(Config.getUser().op_uid);
		msgInfo.setMsg_time(System.currentTimeMillis());
		msgInfo.setMsg_owner(1);

		// Saved before any network work, so a stored row exists for the callbacks to update
		// whatever the outcome.
		GroupMessageManager.saveMessage(context, msgInfo);

		PicStore picStore = Config.getCircleDBHelper().getPicStore();
		CirclePic pic = new CirclePic();
		pic.c_time_s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		pic.op_u_id = Config.getUser().op_uid;
		pic.pic_small_url = imageUrl;
		if (middle_url != null) {
			pic.pic_source_url = middle_url;
			pic.pic_middle_url = imageUrl;
		}
		
		pic.status = 1;
		pic.msg_id = msgId;
		// The first ten characters of the timestamp are its yyyy-MM-dd part. The returned row id
		// is kept in pic._id, and the callbacks use it to update this row.
		pic._id = picStore.insertPic(pic.c_time_s.substring(0, 10), pic, circle_id);

		// Hosted images are shared straight away with the same URL set that the content holds;
		// local images are uploaded first.
		if (middle_url != null) {
			PicInfo picInfo = new PicInfo();
			picInfo.source_url = middle_url;
			picInfo.middle_url = imageUrl;
			picInfo.small_url = imageUrl;
			picInfo.msg_id = msgId;
			sharePicture(context, pic, picInfo, msgInfo, circle_id);
		} else {
			uploadPicture(context, pic, msgInfo, circle_id);
		}
	}

	/*
	 * 发送文字 1、存库 2、socket
	 */
	public void sendText(Context context, String msg, String circleJid, String circle_id) {
		String msgId = System.currentTimeMillis() + "&" + Config.getUser().op_uid;
		String content = buildContent(1, msg, null, null, null, msgId, 0);
		sendMessage(context, newMsgInfo(1, msgId, content, circleJid, circle_id));
	}

	/**
	 * 保存消息并通过聊天室发送
	 * 
	 * @param context
	 * @param msgInfo
	 */
	public void sendMessage(Context context, MsgInfo msgInfo) {
		// Saving comes first, so the message is stored even when the room lookup or the send below
		// throws.
		GroupMessageManager.saveMessage(context, msgInfo);
		ContactsApp application = null;
		try {
			application = (ContactsApp) context.getApplicationContext();
			// The room is looked up by circle jid in the application's map of joined rooms.
			MultiUserChat multiUserChat = application.getChatRooms().get(msgInfo.getMsg_circle_jid());
			GroupMessageManager.getInstance().sendMessage(multiUserChat, msgInfo, application, true);
		} catch (Exception e) {
			// An IllegalStateException parks the message for a later rejoin. Any other error is
			// logged and the message is saved again.
			if (e instanceof IllegalStateException) {
				getInstance().enqueueMessage(msgInfo, application);
			} else {
				e.printStackTrace();
				List<MsgInfo> rejoinList = application.getMsgInfoMap().get(msgInfo.getMsg_circle_jid());

				if (rejoinList != null && !rejoinList.contains(msgInfo)) {
					rejoinList.remove(msgInfo);
				}
				GroupMessageManager.saveMessage(context, msgInfo);
			}
		}
	}

	public void sendWeibo(Context context, WeiboMsg weiboMsg, String circleJid, String circle_id) {
		// Weibo ids put the circle id after the '&' where the other kinds put the user uid.
		weiboMsg.msg_id = "" + System.currentTimeMillis() + "&" + circle_id;
		String content = "";
		weiboMsg.msg_type = 6;
		// The whole WeiboMsg is serialized with Gson here, because buildContent only handles types
		// 1 and 2.
		content = toJson2(weiboMsg);
		MsgInfo msgInfo = newMsgInfo(6, weiboMsg.msg_id, content, circleJid, circle_id);
		sendMessage(context, msgInfo);
	}

	/**
	 * If a picture row exists for this message, its stored URLs are shared again without
	 * uploading. With no row, it falls back to resendPicture, which uploads imgURL.
	 */
	public void retryPicture(Context context, String imgURL, MsgInfo msgInfo, String circle_id) {
		PicStore picStore = Config.getCircleDBHelper().getPicStore();
		CirclePic pic = picStore.getPicByMsgId(msgInfo.getMsg_id());
		if (pic != null) {
			// Status 1 puts the row back to in progress before the callbacks set 2 or 3.
			pic.status = 1;
			PicInfo picInfo = new PicInfo();
			picInfo.source_url = pic.pic_source_url;
			picInfo.middle_url = pic.pic_middle_url;
			picInfo.small_url = pic.pic_small_url;
			picInfo.msg_id = msgInfo.getMsg_id();
			sharePicture(context, pic, picInfo, msgInfo, circle_id);
		} else {
			resendPicture(context, imgURL, msgInfo, circle_id);
		}
	}

	/**
	 * Always uploads. An existing row is reused and its stored small URL is the file sent;
	 * otherwise a new row is inserted with imgURL as that URL.
	 */
	public void resendPicture(Context context, String imgURL, MsgInfo msgInfo, String circle_id) {
		PicStore picStore = Config.getCircleDBHelper().getPicStore();
		CirclePic pic = picStore.getPicByMsgId(msgInfo.getMsg_id());
		if (pic != null) {
			pic.status = 1;
		} else {
			pic = new CirclePic();
			pic.c_time_s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			pic.op_u_id = Config.getUser().op_uid;
			pic.pic_small_url = imgURL;
			pic.status = 1;
			pic.msg_id = msgInfo.getMsg_id();
			pic._id = picStore.insertPic(pic.c_time_s.substring(0, 10), pic, circle_id);
		}
		uploadPicture(context, pic, msgInfo, circle_id);
	}

	/**
	 * Builds a picture message for a hosted URL with the same '!' split as sendPicture, but only
	 * saves it; nothing is shared or sent to a room here.
	 */
	public void sendPictureUrl(Context context, String imgURL, String circleJid, String circle_id) {
		String msgId = System.currentTimeMillis() + "&" + Config.getUser().op_uid;
		PicInfo picInfo = new PicInfo();
		picInfo.source_url = imgURL.substring(0, imgURL.lastIndexOf("!"));
		picInfo.middle_url = imgURL;
		picInfo.small_url = imgURL;
		picInfo.msg_id = msgId;
		String content = buildContent(2, "", picInfo.source_url, picInfo.middle_url,
				picInfo.small_url, msgId, 0);
		MsgInfo msgInfo = newMsgInfo(2, msgId, content, circleJid, Config.getUser().op_uid);
		GroupMessageManager.saveMessage(context, msgInfo);
	}

	/**
	 * Fills a MsgInfo the same way sendPicture does inline: marked read, status 1 for sending,
	 * owner 1 and the current time.
	 */
	public MsgInfo newMsgInfo(int msg_type, String msgId, String content, String circleJid, String userJid) {
		MsgInfo msgInfo = new MsgInfo();
		msgInfo.setMsg_type(msg_type);
		msgInfo.setMsg_id(msgId);
		msgInfo.setMsg_content(content);
		msgInfo.setMsg_circle_jid(circleJid);
		msgInfo.setMsg_is_read(1);
		msgInfo.setMsg_status(1);
		msgInfo.setMsg_user_jid(userJid);
		msgInfo.setMsg_time(System.currentTimeMillis());
		msgInfo.setMsg_owner(1);
		return msgInfo;
	}

	/**
	 * The whole WeiboMsg, including msg_id and msg_type, becomes the message content.
	 */
	private String toJson2(WeiboMsg weiboMsg) {
		Gson gson = new Gson();
		return gson.toJson(weiboMsg);
	}

	/**
	 * 解析获取Uri对应的文件路径
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public String resolvePath(Context context, Uri uri) {
		String imageUrl = uri.toString();
		if (imageUrl.startsWith("file://"))
			imageUrl = imageUrl.replaceFirst("file://", "");
		else {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Only the first row is read, and the cursor is closed before returning.
			cursor.moveToFirst();
			imageUrl = cursor.getString(column_index);
			cursor.close();
		}

		return imageUrl;
	}

	/**
	 * Type 1 gives a TextMsg JSON built from msg, and type 2 gives an ImageMsg JSON built from the
	 * three URLs and pic_id. Any other type returns msg unchanged. pic_id is 0 until
	 * PicShareCallback rebuilds the content with the server's id.
	 */
	public String buildContent(int type, String msg, String pic_source_url, String pic_middle_url,
			String pic_small_url, String msgId, long pic_id) {
		String content = msg;
		Gson gson = new Gson();
		switch (type) {
		case 1:
			TextMsg textMsg = new TextMsg();
			textMsg.msg_id = msgId;
			textMsg.msg_type = type;
			textMsg.msg_content = msg;
			content = gson.toJson(textMsg);
			break;
		case 2:
			ImageMsg imageMsg = new ImageMsg();
			imageMsg.msg_id = msgId;
			imageMsg.imgId = pic_id;
			imageMsg.msg_type = type;
			imageMsg.sourceUrl = pic_source_url;
			imageMsg.middleUrl = pic_middle_url;
			imageMsg.smallUrl = pic_small_url;
			content = gson.toJson(imageMsg);
			break;
		default:
			break;
		}
		return content;
	}

	/**
	 * Parses the stored content into the body class for its type. Type 5 is turned into text by
	 * ContactsUtils using the member list. Types with no case, such as 4, give null.
	 */
	public Object buildMessage(Context context, MsgInfo msgInfo, List<CircleMember> memberList, long circleId,
			String nickName) {
		int msg_type = msgInfo.getMsg_type();
		String msg = msgInfo.getMsg_content();
		Object obj = null;
		Gson gson = new Gson();
		switch (msg_type) {
		case 1:
			obj = gson.fromJson(msg, TextMsg.class);
			break;

		case 2:
			obj = gson.fromJson(msg, ImageMsg.class);
			break;

		case 3:
			obj = gson.fromJson(msg, LoveMsg.class);
			break;

		case 5:
			obj = ContactsUtils.buildCircleMsgText(context, msgInfo, msg, memberList, circleId, nickName);
			break;
		case 6:
			obj = gson.fromJson(msg, WeiboMsg.class);
			break;
		default:
			break;
		}
		return obj;
	}

	/**
	 * Drops the circle's room and its listener from the application maps, then adds the message to
	 * that circle's waiting list.
	 */
	public void enqueueMessage(MsgInfo msgInfo, ContactsApp application) {
		String key = msgInfo.getMsg_circle_jid();// 圈子jid 作为key

		if (application.getChatRooms() != null && application.getChatRooms().containsKey(key)) {
			MultiUserChat multiUserChat = application.getChatRooms().get(key);
			if (application.getRoomStates().containsKey(key)) {
				// The listener is removed from the chat object while the room can still be reached
				// through the map, before the map entries are removed.
				multiUserChat.removeMessageListener(application.getRoomStates().get(key));
				application.getRoomStates().remove(key);
			}
			application.getChatRooms().remove(key);
		}

		// A list is created the first time a circle jid is used. contains relies on MsgInfo
		// equality, so a message queued twice appears only once.
		if (application.getMsgInfoMap().containsKey(key)) {
			List<MsgInfo> list = application.getMsgInfoMap().get(key);
			if (!list.contains(msgInfo)) {
				list.add(msgInfo);
			}
		} else {
			List<MsgInfo> list = new ArrayList<MsgInfo>();
			list.add(msgInfo);
			application.getMsgInfoMap().put(key, list);
		}

		// The service is asked to reload only when an instance exists.
		if (ContactsService.getInstance() != null) {
			ContactsService.getInstance().initBusinessData();
		}

	}

	/**
	 * 上传图片，成功后分享到圈子；若消息id在pending列表中则取消上传
	 */
	public void uploadPicture(final Context context, final CirclePic pic, final MsgInfo info, final String circleJid) {
		// The row id as text goes to ImageTask and to the callback, which uses it to update this
		// row on failure.
		final String picIdText = new StringBuilder(String.valueOf(pic._id)).toString();
		final String msgId = info.getMsg_id();
		final String small_url = pic.pic_small_url;
		ImageTask imageTask = new ImageTask(context, picIdText,
				new PicUploadCallback(this, msgId, pic, context, info, circleJid, picIdText));

		// The task is built first, but it is cancelled instead of run when the id is pending, and
		// the id is removed from the list.
		if (getPendingIds().contains(msgId)) {
			getPendingIds().remove(msgId);
			imageTask.cancel(true);
			return;
		}

		// Uploads the file at small_url under the user's op_uid; the callback then shares the
		// hosted result.
		imageTask.execute(new String[] { Config.getUser().op_uid, small_url });
	}

	public void sharePicture(final Context context, final CirclePic pic, PicInfo pic_share, final MsgInfo info,
			String circle_id) {
		// circle_id must parse as a long, or NumberFormatException is thrown before the pending
		// check.
		final SharePicRequestData request = new SharePicRequestData(Long.parseLong(circle_id), "", pic_share);
		final String msgId = info.getMsg_id();
		if (getPendingIds().contains(msgId)) {
			getPendingIds().remove(msgId);
			return;
		}

		Config.asynPost(request.getData(), new PicShareCallback(this, request, pic, context, info));
	}

	/**
	 * Returns the live list, so changes made by callers affect the checks above.
	 */
	public List<String> getPendingIds() {
		return pendingIds;
	}
}
