/*
 * Finishes a picture send once the share request returns. It records the result in both the
 * message and the picture row, and on success sends the message to the circle room. The content is
 * rebuilt so it carries the server's picture id on success, or 0 on failure.
 */
package so.contacts.hub.helper;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.circle.GroupMessageManager;
import so.contacts.hub.core.Config;
import so.contacts.hub.database.MsgDao;
import so.contacts.hub.database.PicStore;
import so.contacts.hub.http.bean.CirclePic;
import so.contacts.hub.http.bean.SharePicRequestData;
import so.contacts.hub.http.bean.SharePicResponseData;

class PicShareCallback implements Config.CallBack {
	final MsgSender owner;
	private final SharePicRequestData request;
	private final CirclePic pic;
	private final Context context;
	private final MsgInfo info;

	PicShareCallback(MsgSender owner, SharePicRequestData request, CirclePic pic, Context context, MsgInfo info) {
		this.owner = owner;
		this.request = request;
		this.pic = pic;
		this.context = context;
		this.info = info;
	}

	@Override
	public void onSuccess(String result) {
		// pic_id stays 0 unless the server reports success, and it goes into the rebuilt content.
		long pic_id = 0;
		SharePicResponseData responseData = this.request.getObject(result);
		// 2 means sent and 3 means failed, for both the message and the picture row.
		int msg_status = 2;
		if (responseData.isSuccess()) {
			pic_id = responseData.pic_id;
			pic.id = pic_id;
			pic.status = 2;
			msg_status = 2;
			MobclickAgent.onEvent(context, "room_send_pic_success");
		} else {
			Toast.makeText(context, "上传到服务器失败", Toast.LENGTH_SHORT).show();
			msg_status = 3;
			MobclickAgent.onEvent(context, "room_send_pic_fail");
			pic.status = 3;
		}
		MsgDao msgDao = Config.getCircleDBHelper().getMsgDao();
		String content = owner.buildContent(2, "", pic.pic_source_url, pic.pic_middle_url,
				pic.pic_small_url, info.getMsg_id(), pic_id);
		info.setMsg_content(content);
		info.setMsg_status(msg_status);
		msgDao.updateMsg(info, false);
		if (msg_status == 2) {
			// the other members take the picture from the room (MessagePushListener, MsgDao.saveMsg)
			ContactsApp app = (ContactsApp) context.getApplicationContext();
			try {
				// If the room is missing or the send throws, the message is parked for the
				// circle's rejoin instead.
				GroupMessageManager.getInstance().sendToChat(app.getChatRooms().get(info.getMsg_circle_jid()), info);
			} catch (Exception e) {
				owner.enqueueMessage(info, app);
			}
		}

		// The updated message is posted to the main handler after 100 ms under code 9102.
		Message msg = new Message();
		msg.what = 9102;
		msg.obj = info;
		((ContactsApp) context.getApplicationContext()).mainHandler.sendMessageDelayed(msg, 100);

		PicStore picStore = Config.getCircleDBHelper().getPicStore();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The row time is replaced by the server's pic_c_time, read as epoch milliseconds, even
		// when the share failed. The row is found by its local _id.
		pic.c_time_s = format.format(new Date(responseData.pic_c_time));
		picStore.updatePic(new StringBuilder(String.valueOf(pic._id)).toString(), pic);
	}

	@Override
	public void onFinish(Object result) {
	}

	@Override
	public void onFail(String result) {
		// A request-level failure marks the message and the row 3, rebuilds the content with
		// picture id 0 and sends nothing to the room.
		MobclickAgent.onEvent(context, "room_send_pic_fail");
		MsgDao msgDao = Config.getCircleDBHelper().getMsgDao();
		String content = owner.buildContent(2, "", pic.pic_source_url, pic.pic_middle_url,
				pic.pic_small_url, info.getMsg_id(), 0);
		info.setMsg_content(content);
		info.setMsg_status(3);
		msgDao.updateMsg(info, true);
		PicStore picStore = Config.getCircleDBHelper().getPicStore();
		pic.status = 3;
		picStore.updatePic(new StringBuilder(String.valueOf(pic._id)).toString(), pic);
	}
}
