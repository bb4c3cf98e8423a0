/*
 * Turns each incoming chat packet into a stored circle message. It reads the send time from a
 * delay extension and splits the sender address into a circle id and a sender name. It parses the
 * JSON body by msg_type, and system messages can update the circle's name, icon and members and
 * broadcast a member change. It then sets the read flag. An already stored message is updated, its
 * pending timeout is cancelled and it is posted to the application's main handler; otherwise the
 * message is saved as new. The DAO is fetched once in the constructor and shared by every packet.
 */
package so.contacts.hub.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.packet.DelayInformation;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.businessbean.msgbody.BaseMsg;
import so.contacts.hub.businessbean.msgbody.CircleSystemMsg;
import so.contacts.hub.businessbean.msgbody.LoveMsg;
import so.contacts.hub.businessbean.msgbody.SystemMsg;
import so.contacts.hub.circle.GroupMessageManager;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.database.MsgDao;

public class MessagePushListener implements PacketListener {

	Context context;
	MsgDao msgStore;
	ContactsApp app;

	public MessagePushListener(Context context) {
		this.app = (ContactsApp) context.getApplicationContext();
		this.context = context;
		this.msgStore = Config.getCircleDBHelper().getMsgDao();
	}

	@Override
	public void processPacket(Packet packet) {
		Log.i("notify_test", packet.toXML());
		Message msg = (Message) packet;
		DelayInformation notice = null;
		// The older jabber:x:delay form is tried first and urn:xmpp:delay second. Without either,
		// the message is stamped with the current time, so delayed history keeps its original send
		// time.
		try {
			notice = (DelayInformation) msg.getExtension("x", "jabber:x:delay");
			if (notice == null) notice = (DelayInformation) msg.getExtension("delay", "urn:xmpp:delay");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Date date = new Date();
		if (notice != null) {
			date = notice.getStamp();
		}
		long offSet = date.getTime();

		String from = msg.getFrom();
		// Text after the last slash is the sender's resource, and text before the first @ is the
		// circle id; e.g. "abc@host/u1" gives fromName "u1" and circleJid "abc".
		String fromName = from.substring(from.lastIndexOf("/") + 1);
		String circleJid = from.substring(0, from.indexOf("@"));
		String content = msg.getBody();

		so.contacts.hub.businessbean.MsgInfo info = new MsgInfo();

		// 从json转bean，处理系统消息和爱心消息
		Gson gson = new Gson();
		String msgopuid;
		try {
			BaseMsg baseMsg = gson.fromJson(content, BaseMsg.class);
			if (baseMsg == null) {
				return;
			}
			info.setMsg_type(baseMsg.msg_type);
			info.setMsg_id(baseMsg.msg_id);
			// Falls back to the sender resource when the body carries no operator uid.
			msgopuid = TextUtils.isEmpty(baseMsg.msg_op_uid) ? fromName : baseMsg.msg_op_uid;
			// Types 1, 2 and 6 are stored unchanged. Type 3 takes its operator from the
			// love-message body. Type 5 may update circle data first. Any other type is dropped
			// without saving.
			switch (baseMsg.msg_type) {
			case 1:
			case 2:
				break;

			case 3:
				LoveMsg loveMsg = gson.fromJson(content, LoveMsg.class);
				msgopuid = loveMsg.op_uid;
				break;

			case 5:
				SystemMsg systemMsg = gson.fromJson(content, SystemMsg.class);
				// System sub-types above 5 are dropped. Sub-type 5 renames the circle and 4
				// replaces its icon, both re-parsing the body as a CircleSystemMsg, and any
				// sub-type may carry a member list.
				if (systemMsg._type > 5) {
					return;
				} else if (5 == systemMsg._type) {
					CircleSystemMsg circlebean = gson.fromJson(content, CircleSystemMsg.class);
					if (circlebean != null) {
						Config.getCircleDBHelper().getCircleDao().updateCircleName(circlebean.circle_name, circleJid);
					}
					systemMsg = circlebean;
				} else if (4 == systemMsg._type) {
					CircleSystemMsg circlebean = gson.fromJson(content, CircleSystemMsg.class);
					if (circlebean != null) {
						Config.getCircleDBHelper().getCircleDao().updateCircleIcon(circlebean.circle_icon_url, circleJid);
					}
					systemMsg = circlebean;
				}
				List<CircleInfo.CircleMember> circle_members = systemMsg.circle_members;
				// Only a non-empty member list is saved and announced, so member-change listeners
				// are not woken by messages without members.
				if (circle_members != null && circle_members.size() > 0) {
					Config.getCircleDBHelper().getCircleDao().saveCircleMembers(circle_members, circleJid);

					Intent intent = new Intent();
					intent.setAction(ConstantsParameter.CIRCLE_MEMBER_CHANGE);
					context.sendBroadcast(intent);
				}
				break;

			case 6:
				break;

			default:
				return;
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return;
		}
		info.setMsg_content(content);
		info.setMsg_circle_jid(circleJid);
		info.setMsg_user_jid(msgopuid);
		info.setMsg_time(offSet);
		// Owner is 1 only when the operator uid is the logged-in user's.
		info.setMsg_owner(Config.getUser().op_uid.equals(msgopuid) ? 1 : 0);
		info.setMsg_status(2);

		if (msgopuid.equals(Config.getUser().op_uid)) { // 用户自己发的消息

			info.setMsg_is_read(1);
		} else {

			// A message from someone else counts as read only when its circle is the one named in
			// ContactsApp.pendingTitle; e.g. pendingTitle "abc" with circleJid "abc" gives read 1,
			// and a null pendingTitle gives 0.
			if (ContactsApp.pendingTitle == null || !circleJid.equals(ContactsApp.pendingTitle)) { // 用户不在通友录页面
				info.setMsg_is_read(0);

			} else { // 前台
				info.setMsg_is_read(1);
			}
		}

		// 保存消息
		if (msgStore.existsMsg(info.getMsg_id())) {
			// 已保存过的消息（回显、重新加入时再次收到的历史）不再计入未读
			info.setMsg_is_read(1);
			// Updating in place keeps one row per msg_id. cancelTimeout then stops the wait kept
			// for this message, and the main handler receives it as what 9102 after 100 ms.
			msgStore.updateMsg(info, false);
			GroupMessageManager.getInstance().cancelTimeout(info);
			android.os.Message newMsg = new android.os.Message();
			newMsg.what = 9102;
			newMsg.obj = info;
			app.mainHandler.sendMessageDelayed(newMsg, 100);
		} else {
			Log.i("notify_test", content);
			// The flag is true only for messages not sent by the current user.
			boolean result = (info.getMsg_owner() == 1) ? false : true;
			msgStore.saveMsg(info, result);
		}
	}

}
