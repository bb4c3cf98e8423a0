/*
 * Keeps the signed-in user as one object. Its non-static, non-transient fields are saved by Gson
 * as a single JSON string and copied back by reflection when the object is built, so every setter
 * that calls save() rewrites the whole record. The three networks' bindings are parallel field
 * groups picked by sns type: 1 Sina, 2 Tencent, 3 Renren. getWeibo turns a binding, or the
 * server's public token when unbound, into a cached network client. The status, comment and repost
 * methods all go through it, some on the caller's thread and some on Config's pool.
 */
package so.contacts.hub.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.obvezo.core.ResponseCallback;
import com.obvezo.core.bean.SnsCommentLine;
import com.obvezo.core.bean.TimeLine;
import com.obvezo.core.weibo.OAuthToken;
import com.obvezo.core.weibo.SnsApi;
import com.obvezo.core.weibo.TencentWeiboApi;
import com.obvezo.core.weibo.WeiboClient;

import java.util.List;

import so.contacts.hub.businessbean.UserMobiles;
import so.contacts.hub.http.bean.BaseResponseData.PublicSnsAccessToken;
import so.contacts.hub.http.bean.BaseResponseData.PublicSnsInfo;
import so.contacts.hub.http.bean.BindingSnsInfo;
import so.contacts.hub.http.bean.UserPhoneCardDomain;

/**
 * The signed-in user: server account, profile, SNS bindings and share choices. The fields live in
 * the SharedPreferences "user_info" as one JSON text; save() writes them, the constructor reads
 * them back, so they are kept across starts.
 */
public class User {

	/**
	 * Preferences file and key under which save() stores the JSON and load() reads it.
	 */
	private static final String PREFS = "user_info";
	private static final String KEY = "user";

	/**
	 * Transient: Gson leaves it out of the JSON and copyFrom skips it, so load and clear never
	 * replace the context or the cached clients.
	 */
	private transient Context context;

	/** The network clients, made on first use: [1] Sina, [2] Tencent. */
	private transient SnsApi[] weibos = new SnsApi[3];

	/** Statuses in one page of a user's timeline. */
	private static final int TIMELINE_PAGE_SIZE = 20;

	// account
	public String op_uid;
	public String op_pwd;
	public String token;
	public String mcode;
	public long uid;
	public String mobile;
	/** JSON of AuthMobiles: the verified mobiles. */
	public String mobiles;
	/** JSON of UserMobiles: the phone cards of the profile. */
	public String user_mobiles;
	public String mobile_no_version;
	public String public_sns_version;
	/** JSON of the server's public SNS tokens (BaseResponseData.PublicSnsInfo). */
	public String public_sns;

	// profile
	public String name;
	public String avatar;
	public String sns_default_avatar;
	public String school;
	public String company;
	public long birthday;
	public String email;
	public String address;
	public String remark;
	/** Comma separated. */
	public String tags;
	public String mood;
	/** 1 when the server may match the contacts with the SNS friends. */
	public int is_enable_config;
	/** JSON of ShowContactsBean. */
	public String showsetting;
	/**
	 * -1 until a count is known; clear() sets it back to -1 by hand.
	 */
	public int friend_update_number = -1;
	public int unreadcatme;
	public int default_sns_selector;

	// SNS bindings: 1 Sina, 2 Tencent, 3 Renren
	public String sina_sns_uid;
	public String sina_sns_name;
	public String sina_sns_avatar;
	public String sina_sns_assess_token;
	/**
	 * Set to true by setSns_token_expired, and back to false whenever setBinding stores a binding
	 * for that network.
	 */
	public boolean sina_sns_token_expired;
	public String tencent_sns_uid;
	public String tencent_sns_name;
	public String tencent_sns_avatar;
	public String tencent_sns_assess_token;
	public boolean tencent_sns_token_expired;
	public String renren_sns_uid;
	public String renren_sns_name;
	public String renren_sns_avatar;
	public String renren_sns_assess_token;
	public boolean renren_sns_token_expired;

	// the status waiting to be shared, and where to share it (4 is WeChat)
	public String userweibo;
	public int userSnsType;
	public String picurl;
	public boolean send_weibo_sina;
	public boolean send_weibo_tencent;
	public boolean send_weibo_renren;
	public boolean send_weibo_weixin;

	User(Context context) {
		this.context = context;
		// Loading in the constructor means a User is fully read by the time Config.getUser hands
		// it out.
		load();
	}

	private void load() {
		String json = prefs().getString(KEY, null);
		// A missing or empty string leaves the field defaults in place, which is the signed-out
		// state, since token stays null.
		if (!TextUtils.isEmpty(json)) {
			// Gson builds a separate User, whose values are then copied field by field into this
			// one, because fromJson cannot fill an existing object.
			copyFrom(new Gson().fromJson(json, User.class));
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private void copyFrom(User u) {
		// Copies every instance field that is neither static nor transient, whatever its
		// visibility. A non-transient final instance field would make f.set throw, which ends here
		// as IllegalStateException.
		for (java.lang.reflect.Field f : User.class.getDeclaredFields()) {
			int m = f.getModifiers();
			if (java.lang.reflect.Modifier.isStatic(m) || java.lang.reflect.Modifier.isTransient(m)) {
				continue;
			}
			try {
				f.set(this, f.get(u));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Writes every field to the preferences.
	 */
	public synchronized void save() {
		// Synchronized, so two saves do not interleave. commit writes synchronously, and the JSON
		// holds every field as it is at the moment of the call.
		prefs().edit().putString(KEY, new Gson().toJson(this)).commit();
	}

	/**
	 * Forgets the user: every field back to its start value, and saved so.
	 */
	public synchronized void clear() {
		// User has no no-argument constructor, so Gson makes the blank instance without running
		// field initializers and friend_update_number comes out as 0; the next line restores -1
		// before saving.
		copyFrom(new Gson().fromJson("{}", User.class));
		friend_update_number = -1;
		save();
	}

	public boolean isLogin() {
		// Signed in exactly when a non-empty server token is held, so setToken(null) or clear()
		// signs out.
		return !TextUtils.isEmpty(token);
	}

	/** Bound to at least one network. */
	public boolean isBind() {
		return isBindSina() || isBindTencent() || isBindRenren();
	}

	public boolean isBind(int snsType) {
		switch (snsType) {
		case 1:
			return isBindSina();
		case 2:
			return isBindTencent();
		case 3:
			return isBindRenren();
		default:
			return false;
		}
	}

	/** Whether the SNS account with this id is one the user has bound (the user's own account). */
	public boolean isBind(String snsUid) {
		// A null or empty id never counts as bound; a network bound with a null id simply fails
		// equals.
		return !TextUtils.isEmpty(snsUid)
				&& (snsUid.equals(sina_sns_uid) || snsUid.equals(tencent_sns_uid) || snsUid.equals(renren_sns_uid));
	}

	public boolean isBindSina() {
		return !TextUtils.isEmpty(sina_sns_uid);
	}

	public boolean isBindTencent() {
		return !TextUtils.isEmpty(tencent_sns_uid);
	}

	public boolean isBindRenren() {
		return !TextUtils.isEmpty(renren_sns_uid);
	}

	/** The user's id on the given network, null when not bound. */
	public String getSnsID(int snsType) {
		switch (snsType) {
		case 1:
			return sina_sns_uid;
		case 2:
			return tencent_sns_uid;
		case 3:
			return renren_sns_uid;
		default:
			return null;
		}
	}

	public String getSnsToken(int snsType) {
		switch (snsType) {
		case 1:
			return sina_sns_assess_token;
		case 2:
			return tencent_sns_assess_token;
		case 3:
			return renren_sns_assess_token;
		default:
			return null;
		}
	}

	public boolean isExpired(int snsType) {
		switch (snsType) {
		case 1:
			return sina_sns_token_expired;
		case 2:
			return tencent_sns_token_expired;
		case 3:
			return renren_sns_token_expired;
		default:
			// Unknown types count as expired.
			return true;
		}
	}

	public void setSns_token_expired(int snsType, boolean expired) {
		switch (snsType) {
		case 1:
			sina_sns_token_expired = expired;
			break;
		case 2:
			tencent_sns_token_expired = expired;
			break;
		case 3:
			renren_sns_token_expired = expired;
			break;
		default:
			// Unknown types return before save(), so nothing is written.
			return;
		}
		save();
	}

	/**
	 * Keeps a token the client got from the network's sign-in.
	 */
	public void setSnsToken(OAuthToken oauthToken, int snsType) {
		// The token's uid wins over userId. Name and avatar go in as null, so the ones already
		// stored are kept.
		String snsUid = oauthToken.uid != null ? oauthToken.uid : oauthToken.userId;
		setBinding(snsType, snsUid, null, null, oauthToken.accessToken);
		save();
	}

	/**
	 * Name and avatar are replaced only when non-null, while id and token are always replaced,
	 * null included, and every call marks the token as not expired. Unknown types change nothing.
	 */
	private void setBinding(int snsType, String snsUid, String snsName, String snsAvatar, String accessToken) {
		switch (snsType) {
		case 1:
			sina_sns_uid = snsUid;
			if (snsName != null) sina_sns_name = snsName;
			if (snsAvatar != null) sina_sns_avatar = snsAvatar;
			sina_sns_assess_token = accessToken;
			sina_sns_token_expired = false;
			break;
		case 2:
			tencent_sns_uid = snsUid;
			if (snsName != null) tencent_sns_name = snsName;
			if (snsAvatar != null) tencent_sns_avatar = snsAvatar;
			tencent_sns_assess_token = accessToken;
			tencent_sns_token_expired = false;
			break;
		case 3:
			renren_sns_uid = snsUid;
			if (snsName != null) renren_sns_name = snsName;
			if (snsAvatar != null) renren_sns_avatar = snsAvatar;
			renren_sns_assess_token = accessToken;
			renren_sns_token_expired = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Takes the bindings the server lists. With keepOthers false a network missing from the list
	 * is unbound; the binding marked is_def becomes the default network of the timeline.
	 */
	public void proBindingSnsInfo(List<BindingSnsInfo> bsiList, boolean keepOthers) {
		// The clearing pass gives "" for name and avatar, not null, so they are emptied too.
		// Example: keepOthers false and a list with only a Tencent entry leave Sina and Renren
		// unbound, with empty names. Nothing here calls save(); the change reaches the preferences
		// with the next save.
		if (!keepOthers) {
			for (int snsType = 1; snsType <= 3; snsType++) {
				setBinding(snsType, null, "", "", null);
			}
		}
		if (bsiList != null) {
			for (BindingSnsInfo bsi : bsiList) {
				setBinding(bsi.sns_id, bsi.s_id, bsi.sns_name, bsi.avatar, bsi.access_token);
				// When several entries carry is_def 1, the last one wins; when none does, the
				// previous default stays.
				if (bsi.is_def == 1) {
					default_sns_selector = bsi.sns_id;
				}
			}
		}
	}

	public void setToken(String token) {
		this.token = token;
		save();
	}

	public void setUserId(long userId) {
		// A response without a user id leaves the one we know.
		if (userId != 0) {
			// Not saved here; the new id is written with the next save().
			this.uid = userId;
		}
	}

	/**
	 * Keeps the public SNS tokens that the server sends with its answers.
	 */
	public void setPublicSns(PublicSnsInfo psi) {
		// psi must not be null. The whole object is kept as JSON, and getPublicSnsToken parses it
		// again on every call.
		this.public_sns_version = psi.version;
		this.public_sns = new Gson().toJson(psi);
		save();
	}

	/** The server's public token for the network, null when it sent none. */
	public String getPublicSnsToken(int snsType) {
		if (TextUtils.isEmpty(public_sns)) {
			return null;
		}
		PublicSnsInfo psi = new Gson().fromJson(public_sns, PublicSnsInfo.class);
		if (psi.psa_list != null) {
			for (PublicSnsAccessToken t : psi.psa_list) {
				// The first entry for the network wins; an entry with a null token still returns
				// null.
				if (t.sns_id == snsType) {
					return t.access_token;
				}
			}
		}
		return null;
	}

	public void setUserMobiles(List<UserPhoneCardDomain> upcdList) {
		UserMobiles userMobiles = new UserMobiles();
		userMobiles.upcd_list = upcdList;
		// Wrapped in a UserMobiles, so the JSON has the same shape that getUserMobiles reads back.
		this.user_mobiles = new Gson().toJson(userMobiles);
		save();
	}

	/** The phone cards of the profile; an empty holder when none is known. */
	public UserMobiles getUserMobiles() {
		if (TextUtils.isEmpty(user_mobiles)) {
			return new UserMobiles();
		}
		return new Gson().fromJson(user_mobiles, UserMobiles.class);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		save();
	}

	public void setSchool(String school) {
		this.school = school;
		save();
	}

	public void setCompany(String company) {
		this.company = company;
		save();
	}

	public void setEmail(String email) {
		this.email = email;
		save();
	}

	public void setAddress(String address) {
		this.address = address;
		save();
	}

	public Long getBirthday() {
		// Boxed on return; 0 when no birthday was ever set.
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
		save();
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
		save();
	}

	public String getSnsDefaultAvatar() {
		return sns_default_avatar;
	}

	/** The SNS avatar chosen as the user's own picture; empty for none. */
	public void setSnsDefaultAvatar(String avatarUrl) {
		this.sns_default_avatar = avatarUrl;
		save();
	}

	public void setShowContacts(String showsetting) {
		this.showsetting = showsetting;
		save();
	}

	public void setFriendUpdateNumber(int number) {
		this.friend_update_number = number;
		save();
	}

	public void setUnreadCateme(int count) {
		this.unreadcatme = count;
		save();
	}

	public void enableContactMatch(boolean enable) {
		// Stored as 1 or 0; isEnableContactMatch returns that int, not a boolean.
		this.is_enable_config = enable ? 1 : 0;
		save();
	}

	public int isEnableContactMatch() {
		return is_enable_config;
	}

	/** The network the timeline shows first. */
	public int getDefaultSnsSelector() {
		return default_sns_selector;
	}

	public void setDefaultSnsSelector(int snsType) {
		this.default_sns_selector = snsType;
		save();
	}

	public void setUserWeibo(String userweibo) {
		this.userweibo = userweibo;
		save();
	}

	public void setUserSnsType(int userSnsType) {
		this.userSnsType = userSnsType;
		save();
	}

	public void setPicURL(String picurl) {
		this.picurl = picurl;
		save();
	}

	/**
	 * Keeps whether a status is shared to the network: 1 Sina, 2 Tencent, 3 Renren, 4 WeChat.
	 */
	public void saveSendWeiboStatus(int snsType, boolean send) {
		switch (snsType) {
		case 1:
			send_weibo_sina = send;
			break;
		case 2:
			send_weibo_tencent = send;
			break;
		case 3:
			send_weibo_renren = send;
			break;
		case 4:
			send_weibo_weixin = send;
			break;
		default:
			// Types other than 1 to 4 return before save().
			return;
		}
		save();
	}

	/**
	 * The client of a weibo network (1 Sina, 2 Tencent), signed in with the user's token, or with
	 * the server's public token while the user has not bound the network. Null for other networks
	 * (Renren has its own business class).
	 */
	public synchronized SnsApi getWeibo(int snsType) {
		if (snsType != 1 && snsType != 2) {
			return null;
		}
		// Indexed directly by snsType, so slot 0 of the array is never used.
		SnsApi weibo = weibos[snsType];
		if (weibo == null) {
			weibo = snsType == 1 ? new WeiboClient() : new TencentWeiboApi();
			// init runs once per client, with the context this User holds.
			weibo.init(context);
			weibos[snsType] = weibo;
		}
		// Tokens are set on every call, not only when the client is created, so binding or
		// unbinding takes effect on the next getWeibo. The client is shared, so callers already
		// holding it see the change too.
		if (isBind(snsType)) {
			weibo.accessToken = getSnsToken(snsType);
			weibo.userId = getSnsID(snsType);
		} else {
			weibo.accessToken = getPublicSnsToken(snsType);
			// A public token comes with no user id, so userId is cleared.
			weibo.userId = null;
		}
		return weibo;
	}

	/** Posts a text status to the network; the answer reaches the callback. */
	public void postStatuses(String text, int snsType, ResponseCallback callback) {
		// snsType must be 1 or 2, because getWeibo returns null for other types.
		getWeibo(snsType).shareStatusAsync(context, text, null, snsType, callback);
	}

	/** Posts a status with a picture, sent under the given file name. */
	public void postStatuses(String text, int snsType, String imageName, byte[] image, ResponseCallback callback) {
		getWeibo(snsType).uploadImage(text, imageName, image, callback);
	}

	/** The first page of a user's timeline on the network, read on the calling thread. */
	public TimeLine getUserTimeLine(String snsUid, int snsType, boolean trimUser) {
		// Page 1 with TIMELINE_PAGE_SIZE statuses; trimUser is sent as "1" or "0".
		return getWeibo(snsType).getTimeLinePage(snsUid, 1, TIMELINE_PAGE_SIZE, 0, trimUser ? "1" : "0");
	}

	/** The newest comments of a status (the first page again), read on the calling thread. */
	public SnsCommentLine refComments(String statusId, int snsType) {
		return getWeibo(snsType).getComment(statusId, true);
	}

	/** The newest reposts of a status (the first page again), read on the calling thread. */
	public TimeLine refForwards(String statusId, int snsType) {
		return getWeibo(snsType).getRepostTimeline(statusId, true);
	}

	/**
	 * Reads a page of the comments of a status on a worker thread (the first page, or the next
	 * one); they reach callback.onResult.
	 */
	public void getComments(final String statusId, int snsType, final ResponseCallback callback, final boolean firstPage) {
		// The client is fetched on the calling thread; the read and callback.onResult then run on
		// a pool thread, not on the main thread.
		final SnsApi weibo = getWeibo(snsType);
		Config.execute(new Runnable() {
			@Override
			public void run() {
				callback.onResult(weibo.getComment(statusId, firstPage));
			}
		});
	}

	/**
	 * Reads a page of the reposts of a status on a worker thread (the first page, or the next
	 * one); they reach callback.onResult.
	 */
	public void getForwards(final String statusId, int snsType, final ResponseCallback callback, final boolean firstPage) {
		final SnsApi weibo = getWeibo(snsType);
		Config.execute(new Runnable() {
			@Override
			public void run() {
				// As in getComments, onResult runs on the pool thread.
				callback.onResult(weibo.getRepostTimeline(statusId, firstPage));
			}
		});
	}

	/**
	 * Comments on a status. statusContent is the quoted original ("//@name: text"); with
	 * alsoForward the status is reposted too, with the comment followed by the quote. The answer
	 * of the comment reaches the callback.
	 */
	public void comment(Context context, String content, String statusContent, String statusId, int snsType,
			boolean alsoForward, ResponseCallback callback) {
		SnsApi weibo = getWeibo(snsType);
		weibo.comment(statusId, content, callback);
		if (alsoForward) {
			// The repost text is the comment followed by the quote, with no separator: "Nice" and
			// "//@name: text" give "Nice//@name: text", and a null quote adds nothing. Its answer
			// only goes to the log, so a failed repost does not reach the caller.
			weibo.repost(statusId, content + (statusContent == null ? "" : statusContent),
					new SecondaryActionLog("repost"));
		}
	}

	/**
	 * Reposts a status with the given text; with alsoComment the text is also left as a comment.
	 * The answer of the repost reaches the callback.
	 */
	public void forward(Context context, String content, String statusId, int snsType, boolean alsoComment,
			ResponseCallback callback) {
		SnsApi weibo = getWeibo(snsType);
		weibo.repost(statusId, content, callback);
		if (alsoComment) {
			// The extra comment reuses the repost text, and its outcome only reaches the log.
			weibo.comment(statusId, content, new SecondaryActionLog("comment"));
		}
	}

	/**
	 * Answer of the second action of comment/forward, which the screen does not wait for: it is
	 * written to the log.
	 */
	private static class SecondaryActionLog implements ResponseCallback {
		/**
		 * Prefixes each log line, so the two kinds of second action can be told apart under the
		 * tag "User".
		 */
		private final String action;

		SecondaryActionLog(String action) {
			this.action = action;
		}

		@Override
		public void onSuccess(String response) {
			Log.d("User", action + " done: " + response);
		}

		@Override
		public void onFailure(String errorMessage) {
			Log.w("User", action + " failed: " + errorMessage);
		}

		@Override
		public void onResult(Object obj) {
			Log.d("User", action + " result: " + obj);
		}
	}
}
