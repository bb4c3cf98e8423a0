/*
 * Holds constants only, apart from two kinds of field. PHOTO_DIR resolves against the external
 * storage root once, when the class loads. The int send states are mutable statics that every
 * screen reads and writes, and they are never saved.
 */
package so.contacts.hub.core;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Keys for intent extras, broadcast actions, observer uris and the share switches that screens
 * hand to each other.
 */
public class ConstantsParameter {

	// Intent extra keys
	public static final String CONTACTS = "contacts";
	/**
	 * Like CONTACTS above, each value is the key put into and read from an Intent's extras, so
	 * sender and receiver must use the same constant.
	 */
	public static final String CONTACT_ME = "contact_me";
	public static final String CONTACT_RECORD = "contact_record";
	public static final String RAW_CONTACT_ID = "raw_contact_id";
	public static final String NUMBER = "number";
	public static final String CALL_LOG = "call_log";
	public static final String STATUS = "status";
	public static final String STATUSID = "status_id";
	public static final String STATUSCONTENT = "status_content";
	public static final String STATUS_REPLY_CONTENT = "status_reply_content";
	public static final String STATUSMIDDPIC = "status_middle_pic";
	public static final String STATUSORIGINALPIC = "status_original_pic";
	public static final String SNS_TYPE = "sns_type";
	public static final String SNS_USER = "sns_user";
	public static final String UID = "uid";
	public static final String OWERID = "owner_id";
	public static final String CONTENTID = "content_id";
	public static final String COMMENTID = "comment_id";
	public static final String COMMENTTYPE = "comment_type";
	public static final String COMMENTABLUM = "comment_album";
	public static final String FRIEND_UPDATE = "friend_update";
	public static final String FRIEND_UPDATE_LIST = "friend_update_list";
	public static final String UNREAD_COUNT = "unread_count";
	public static final String RELATIONSHIP = "relationship";
	public static final String CIRCLE_MEMBER = "circle_member";
	public static final String MSGINFO = "msg_info";

	// Broadcast actions
	public static final String FORCE_FRIEND_UPDATE = "so.contacts.hub.action.FORCE_FRIEND_UPDATE";
	/**
	 * Like FORCE_FRIEND_UPDATE above, each action is matched by receivers on its exact text, so
	 * the value here must equal the one that is broadcast.
	 */
	public static final String LOGIN_SUCCESS = "so.contacts.hub.action.LOGIN_SUCCESS";
	/**
	 * Sent by Config.logout after the user and both databases have been cleared.
	 */
	public static final String LOGOUT = "so.contacts.hub.action.LOGOUT";
	public static final String UNBIND_SUCCESS = "so.contacts.hub.action.UNBIND_SUCCESS";
	public static final String CIRCLEINIT = "so.contacts.hub.action.CIRCLE_INIT";
	public static final String CIRCLE_MEMBER_CHANGE = "so.contacts.hub.action.CIRCLE_MEMBER_CHANGE";
	public static final String REFRESH_MSG_STATUS = "so.contacts.hub.action.REFRESH_MSG_STATUS";
	public static final String REFRESH_MSG_STATUS_TO_FAILED = "so.contacts.hub.action.REFRESH_MSG_STATUS_TO_FAILED";
	public static final String CHANGE_MSG_TO_FAIL = "so.contacts.hub.action.CHANGE_MSG_TO_FAIL";
	public static final String DELETE_MSGINFO = "so.contacts.hub.action.DELETE_MSGINFO";
	public static final String RESEND_QUENE_MSG = "so.contacts.hub.action.RESEND_QUENE_MSG";
	public static final String DESTORY_ROOMACTIVITY = "so.contacts.hub.action.DESTORY_ROOMACTIVITY";
	public static final String WEIXIN_SYNC_STATUS_CHANGE = "so.contacts.hub.action.WEIXIN_SYNC_STATUS_CHANGE";

	// Uris the databases notify and the screens observe
	public static final Uri CIRCLE_URI = Uri.parse("content://so.contacts.hub/circle");
	/**
	 * Like CIRCLE_URI above, these uris are where changes are notified; an observer registered on
	 * one hears notifications on it, or also on paths below it when registered for descendants.
	 */
	public static final Uri MSG_URI = Uri.parse("content://so.contacts.hub/msg");
	public static final Uri PIC_URI = Uri.parse("content://so.contacts.hub/pic");
	public static final Uri RELATIONSHIP_URI = Uri.parse("content://so.contacts.hub/relationship");
	public static final Uri SNS_FRIENDS_URI = Uri.parse("content://so.contacts.hub/sns_friends");

	/** Where camera shots for avatars are written. */
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

	/**
	 * Send state of the post screen's networks, as its readers take it: 0 nothing pending (so at
	 * the start), 1 sending, -1 the last send failed (the screen offers to resend). The User keeps
	 * the saved choice of networks (saveSendWeiboStatus).
	 */
	public static int sendWeiboAllStatus = 0;
	/**
	 * The per-network counterparts of sendWeiboAllStatus are plain statics, so every screen shares
	 * one copy and a new process starts them all at 0.
	 */
	public static int sendWeiboSina = 0;
	public static int sendWeiboTencent = 0;
	public static int sendWeiboRenren = 0;
	public static int shareWechat = 0;
}
