/*
 * Base for social-network clients: it holds app credentials, the redirect URL, tokens and the
 * AuthListener that AuthDialog reports to. Subclasses implement the abstract network operations.
 * The non-abstract operations here do nothing or return null until a subclass overrides them.
 * handleErrorCode inspects a JSON response for expired-token codes of network type 2 or 1. On a
 * match it marks the current user's token expired and shows a toast.
 */
package com.obvezo.core.weibo;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvezo.core.ResponseCallback;
import com.obvezo.core.bean.SnsCommentLine;
import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.bean.Status;
import com.obvezo.core.bean.TimeLine;

import java.io.FileInputStream;
import java.util.List;

import org.json.JSONObject;

import so.contacts.hub.businessbean.SnsShareBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;

public abstract  class SnsApi {

	public String					appKey;
	public String					appSecret;
	public String					redirectUrl;
	public String					accessToken;
	public String					refreshToken;
	public String					userId;
	
	protected AuthListener			authListener;

	

	public SnsApi() {

	}
	
	/**
	 * Returns this so setters can be chained. AuthDialog and AuthWebViewClient read the listener
	 * through getAuthListener, so set it before the dialog reports.
	 */
	public SnsApi setAuthListener(AuthListener listener) {
		this.authListener = listener;
		return this;
	}
	
	abstract public void init(Context mContext);

	abstract public void uploadImage(String status, String imageUpload, byte[] buff, ResponseCallback callback);

	abstract public void uploadFile(String status, String imageUpload, FileInputStream fis);

	public void shareStatus(Context mContext, String status, String imagePath, int type, ResponseCallback callback) {

	}

	public void shareStatusAsync(Context mContext, String status, String imagePath, int type, ResponseCallback callback) {

	}

	/** Replies with text to comment commentId of status statusId; network errors are thrown. */
	public void sendComment(String text, long statusId, String commentId) throws java.io.IOException {

	}
	
	public void setCallback(String api, CallBack callBack) {

	}

	abstract public TimeLine getTimeLine(long cursor);

	public TimeLine getTimeLineSince(String uid, long since_id) {
		return null;
	}

	public TimeLine getTimeLinePage(String uid, int page, int count, long max_id, String trim_user) {
		return null;
	}

	public void requestAsync(String url, ResponseCallback callback, boolean isPostMedthod) {

	}

	public void sendRequest(String url, ResponseCallback callback, boolean isPostMethod) {

	}

	/**
	 * AuthDialog loads this URL into its WebView.
	 */
	public String getAuthUrl() {
		return null;
	}

	public Status getStatus(String id) {
		return null;
	}

	abstract public void deleteStatus(String sqlUid);

	abstract public void deleteComment(String sqlCId);
	
	/**
	 * Returns this for chaining, like setAuthListener.
	 */
	public SnsApi setAppCredentials(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		return this;
	}
	
	abstract public List<SnsUser> getUsers(String sqlUid, int page, int snsType);

	public List<SnsUser> getFollowers(Context mContext, String userId, int type) {
		return null;
	}

	public List<SnsUser> getFriends(Context mContext, int type) {
		return null;
	}

	public SnsUser updateUser(SnsUser snsUserBean) { 
		return null;
	}

	public SnsUser getUser(String id) {
		return null;
	}

	public SnsCommentLine getComment(String statusId, boolean firstPage) {
		return null;
	}

	public SnsCommentLine getCommentById(String cid) {
		return null;
	}

	abstract public void requestToken(String code, ResponseCallback callback);

	public String getAppKey() {
		return null;
	}

	/**
	 * AuthWebViewClient calls url.startsWith with this value, so a subclass used with AuthDialog
	 * needs to return a non-null URL.
	 */
	public String getRedirectUrl() {
		return null;
	}

	/**
	 * Returns true only when an expired token was detected and handled. Any exception, such as a
	 * missing key, is swallowed and gives false.
	 */
	public boolean handleErrorCode(int snsType, JSONObject json) {
		try {
			switch (snsType) {
			// Type 2 needs both ret and errcode present and non-empty. ret "3" with errcode "4"
			// gives true; ret "3" with errcode "2" gives false.
			case 2:
				if (!json.isNull("ret")&&!TextUtils.isEmpty(json.getString("ret"))
					&&!json.isNull("errcode")&&!TextUtils.isEmpty(json.getString("errcode"))) {
					String ret = json.getString("ret");
					String errcode = json.getString("errcode");
					//腾讯微博ret为3，errcode为1,3,4表示登录过期
					if (ret.equals("3")
							&&(errcode.equals("1")||errcode.equals("3")||errcode.equals("4"))) {
						// Marks this network's token expired on the current user, then asks the
						// user to authorize again.
						Config.getUser().setSns_token_expired(snsType, true);
						Toast.makeText(Config.mContext, "授权已过期，请重新授权账号", Toast.LENGTH_SHORT).show();
						return true;
					}
				}
				return false;
			case 1:
				// Type 1: codes 21315, 21327 and 21332 mean expired. Otherwise, an "error" text
				// containing "expired" in any case also counts; "21301: Token Expired" gives true.
				if (!json.isNull("error_code")&&!TextUtils.isEmpty(json.getString("error_code"))) {
					//新浪返回的错误码为"error":  "21332: The access token expired!", "error_code":  21332
					//"error": "21327: token expired", "error_code": 21327
					String errcode = json.getString("error_code");
					//判断token是否过期 过期的错误码
					//要想获取具体的错误提示，用json.getString("error")
					if ("21315".equals(errcode)||"21327".equals(errcode)||"21332".equals(errcode)) {
						Config.getUser().setSns_token_expired(snsType, true);
						Toast.makeText(Config.mContext, "授权已过期，请重新授权账号", Toast.LENGTH_SHORT).show();
						return true;
					} else if (json.getString("error").toLowerCase().contains("expired")) {
						Config.getUser().setSns_token_expired(snsType, true);
						Toast.makeText(Config.mContext, "授权已过期，请重新授权账号", Toast.LENGTH_SHORT).show();
						return true;
					}
				}
			// An unmatched type 1 falls through to here and ends at the final return false.
			default:
				break;
			}
		} catch (Exception e) {

		}
		return false;
	}

	public Object getExtra(String extra) {
		return null;
	}

	abstract public List<SnsShareBean> getShareList(int count);

	abstract public TimeLine getHomeTimeLine();

	abstract public boolean unfollowUser(String token);

	abstract public void followUser(String token);

	/** Reposts of a status, a page per call: firstPage starts again from the newest. */
	abstract public TimeLine getRepostTimeline(String statusId, boolean firstPage);

	/** Comments on the status on a worker thread; the answer goes to callback. */
	abstract public void comment(String statusId, String content, ResponseCallback callback);

	/** Reposts the status with the text on a worker thread; the answer goes to callback. */
	abstract public void repost(String statusId, String content, ResponseCallback callback);

	/** Follows the user and reports the answer to callBack, if one is given. */
	abstract public void followUser(String token, CallBack callBack);

	public void saveToken(String refreshToken, String accessToken) {
		
	}
	
	/**
	 * Null unless setAuthListener was called.
	 */
	public AuthListener getAuthListener() {
		return authListener;
	}
}
