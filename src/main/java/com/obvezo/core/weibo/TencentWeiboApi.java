/*
 * Talks to Tencent Weibo's open API: each request is built from common OAuth parameters plus
 * call-specific pairs, sent as a GET or form POST through MDroidCore's HTTP client, and its {ret,
 * errcode, msg, data} envelope is unwrapped into data or an ErrorHolder. Answers are mapped into
 * the shared Status, SnsUser, TimeLine, SnsCommentLine and CatmeMessageLine beans. init must run
 * before any call because it sets the context and credentials, and tokens arrive through
 * saveToken. The pages map keeps the last item of each comment or repost list so the next call
 * continues from it.
 */
package com.obvezo.core.weibo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvezo.core.MDroidCore;
import com.obvezo.core.ResponseCallback;
import com.obvezo.core.bean.CatmeMessage;
import com.obvezo.core.bean.CatmeMessageLine;
import com.obvezo.core.bean.SnsComment;
import com.obvezo.core.bean.SnsCommentLine;
import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.bean.Status;
import com.obvezo.core.bean.TimeLine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import so.contacts.hub.businessbean.SnsShareBean;

/**
 * The Tencent Weibo client (network 2), on the open API at ApiKeys.TENCENT_API (OAuth 2, JSON
 * answers of the form {"ret", "errcode", "msg", "data"}). Statuses are turned into the Sina-shaped
 * Status beans the screens show.
 */
public class TencentWeiboApi extends SnsApi {

	/**
	 * Network number stamped on every bean built here and passed to handleErrorCode.
	 */
	private static final int SNS_ID = 2;
	/**
	 * Page length for the home timeline, comments and reposts; user timelines use the caller's
	 * count.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * The application context is kept rather than the caller's, so no activity is held;
	 * uploadImage passes it on.
	 */
	private Context context;

	/** The last item read, by "comments:" plus the status id: {lastid, pagetime}. */
	private final Map<String, String[]> pages = new HashMap<String, String[]>();

	public TencentWeiboApi() {
		super();
	}

	@Override
	public void init(Context mContext) {
		this.context = mContext.getApplicationContext();
		// Credentials first, then the redirect url; getAuthUrl and requestToken read both, so init
		// must come before them.
		setAppCredentials(ApiKeys.TENCENT_APP_KEY, ApiKeys.TENCENT_APP_SECRET);
		this.redirectUrl = ApiKeys.TENCENT_REDIRECT_URL;
	}

	@Override
	public String getAppKey() {
		return appKey;
	}

	@Override
	public String getRedirectUrl() {
		return redirectUrl;
	}

	/** The authorization page; the token comes back as parameters after the redirect url. */
	@Override
	public String getAuthUrl() {
		// Both values are percent-encoded because they are placed into the query string by hand.
		return ApiKeys.TENCENT_OAUTH + "authorize?client_id=" + HttpManagerHelper.urlEncode(appKey)
				+ "&response_type=token&wap=2&redirect_uri=" + HttpManagerHelper.urlEncode(redirectUrl);
	}

	/** The parameters every call carries. */
	private Map<String, String> common() {
		Map<String, String> p = new HashMap<String, String>();
		// Nulls become empty strings so every call carries the same key set even before login; the
		// fixed client ip, oauth_version, scope and format=json go on every request.
		p.put(ApiKeys.APP_KEY, appKey == null ? "" : appKey);
		p.put(ApiKeys.ACCESS_TOKEN, accessToken == null ? "" : accessToken);
		p.put(ApiKeys.USER_ID, userId == null ? "" : userId);
		p.put(ApiKeys.IP, "127.0.0.1");
		p.put("oauth_version", "2.a");
		p.put(ApiKeys.SCOPE, "all");
		p.put("format", "json");
		return p;
	}

	private Map<String, String> params(String... keyValues) {
		Map<String, String> map = common();
		// Arguments are read as key, value pairs and may override common keys; an odd trailing key
		// is ignored, e.g. params("a", "1", "b") adds only a.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	private static List<NameValuePair> pairs(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return pairs;
	}

	/** The "data" of a GET answer; null (and errors noted) when ret is not 0. */
	private JSONObject getData(String path, Map<String, String> params, ErrorHolder error) {
		try {
			// Every parameter goes into the query string, sorted and encoded by encodeParameters.
			String url = ApiKeys.TENCENT_API + path + "?" + HttpManagerHelper.encodeParameters(params);
			return data(MDroidCore.getHttpClient().get(url).execute().readBody(), error);
		} catch (IOException e) {
			// A transport failure is reported as code "-1" with the exception message, the same
			// shape as a body that is not JSON.
			error.code = "-1";
			error.message = e.getMessage();
			return null;
		}
	}

	private JSONObject postData(String path, Map<String, String> params, ErrorHolder error) {
		try {
			String body = MDroidCore.getHttpClient()
					.post(ApiKeys.TENCENT_API + path, new UrlEncodedFormEntity(pairs(params), "UTF-8")).execute()
					.readBody();
			JSONObject data = data(body, error);
			// A write with ret 0 but no "data" object still counts as success and yields an empty
			// object; null is returned only when data() has set error.code.
			return data != null ? data : (error.code == null ? new JSONObject() : null);
		} catch (IOException e) {
			error.code = "-1";
			error.message = e.getMessage();
			return null;
		}
	}

	private JSONObject data(String body, ErrorHolder error) {
		try {
			JSONObject json = new JSONObject(body);
			// A missing ret reads as -1, so a body without the envelope is an error; errcode is
			// taken as the code, else the text of ret.
			if (json.optInt("ret", -1) != 0) {
				error.code = json.optString("errcode", json.optString("ret"));
				error.message = json.optString("msg");
				handleErrorCode(SNS_ID, json);
				return null;
			}
			return json.optJSONObject("data");
		} catch (JSONException e) {
			// A body that is not JSON gives code "-1" with the raw body as the message.
			error.code = "-1";
			error.message = body;
			return null;
		}
	}

	/**
	 * Out-parameter filled by getData, postData and data(); a fresh one per call keeps concurrent
	 * requests apart.
	 */
	private static class ErrorHolder {
		String code;
		String message;
	}

	/** A Tencent status ("info" item) as a Status. */
	private static Status toStatus(JSONObject o) {
		Status status = new Status();
		status.sns_id = SNS_ID;
		status.idstr = o.optString("id");
		try {
			// An id that does not parse as a long leaves id 0, while idstr keeps the text.
			status.id = Long.parseLong(status.idstr);
		} catch (NumberFormatException e) {
			status.id = 0;
		}
		// origtext is preferred, with text as the fallback when it is absent.
		status.text = o.optString("origtext", o.optString("text"));
		status.source = o.optString("from");
		status.timestamp = o.optString("timestamp");
		status.reposts_count = o.optInt("count");
		status.comments_count = o.optInt("mcount");
		Status.User user = new Status.User();
		user.id = o.optString("name");
		user.name = o.optString("nick");
		String head = o.optString("head");
		// Avatar urls are the head base plus a size suffix, "/50" small and "/100" large; an empty
		// head leaves both null.
		user.profile_image_url = TextUtils.isEmpty(head) ? null : head + "/50";
		user.avatar_large = TextUtils.isEmpty(head) ? null : head + "/100";
		user.location = o.optString("location");
		user.verified = o.optInt("isvip") == 1;
		status.user = user;
		JSONArray images = o.optJSONArray("image");
		if (images != null && images.length() > 0) {
			String first = images.optString(0);
			// Picture urls likewise take a size suffix: the first image fills the three
			// single-picture fields, and every image gets a /160 thumbnail in pic_urls.
			status.thumbnail_pic = first + "/160";
			status.bmiddle_pic = first + "/460";
			status.original_pic = first + "/2000";
			status.pic_urls = new ArrayList<Status.PicURL>();
			for (int i = 0; i < images.length(); i++) {
				// PicURL is an inner class, so it is created through the status instance.
				Status.PicURL pic = status.new PicURL();
				pic.thumbnail_pic = images.optString(i) + "/160";
				status.pic_urls.add(pic);
			}
		}
		JSONObject source = o.optJSONObject("source");
		if (source != null) {
			// A repost nests its original under "source", mapped recursively into
			// retweeted_status.
			status.retweeted_status = toStatus(source);
		}
		return status;
	}

	private static SnsUser toUser(JSONObject o) {
		SnsUser user = new SnsUser();
		user.sns_id = SNS_ID;
		user.s_id = o.optString("name");
		user.idstr = user.s_id;
		user.setName(o.optString("nick"));
		String head = o.optString("head");
		user.profile_image_url = TextUtils.isEmpty(head) ? null : head + "/50";
		user.avatar_large = TextUtils.isEmpty(head) ? null : head + "/100";
		user.location = o.optString("location");
		// sex 1 maps to "m", 2 to "f", and anything else, a missing value included, to "n".
		user.gender = o.optInt("sex") == 1 ? "m" : (o.optInt("sex") == 2 ? "f" : "n");
		user.friends_count = o.optInt("idolnum");
		user.followers_count = o.optInt("fansnum");
		user.statuses_count = o.optInt("tweetnum");
		user.verified = o.optInt("isvip") == 1;
		user.verified_reason = o.optString("verifyinfo");
		user.description = o.optString("introduction");
		return user;
	}

	private TimeLine toTimeLine(JSONObject data, ErrorHolder error) {
		TimeLine line = new TimeLine();
		line.statuses = new ArrayList<Status>();
		if (data == null) {
			// A failed call still returns a TimeLine, empty, with has_more false and the error
			// copied over, so callers need no null check.
			line.error_code = error.code == null ? "-1" : error.code;
			line.error = error.message;
			line.has_more = false;
			return line;
		}
		JSONArray info = data.optJSONArray("info");
		for (int i = 0; info != null && i < info.length(); i++) {
			line.statuses.add(toStatus(info.optJSONObject(i)));
		}
		// totalnum defaults to the number of items read.
		line.total_number = data.optLong("totalnum", line.statuses.size());
		// hasnext 0: more to read
		line.has_more = data.optInt("hasnext", 1) == 0 && !line.statuses.isEmpty();
		return line;
	}

	/** Home timeline, older than the status time cursor (seconds; 0: the newest). */
	@Override
	public TimeLine getTimeLine(long cursor) {
		ErrorHolder error = new ErrorHolder();
		// Cursor 0 sends pageflag 0 and pagetime 0 for the newest page; a positive cursor sends
		// pageflag 1 and asks for statuses older than that second.
		Map<String, String> p = params("pageflag", cursor > 0 ? "1" : "0", "pagetime", String.valueOf(cursor),
				ApiKeys.PAGE_SIZE, String.valueOf(PAGE_SIZE), "type", "0", "contenttype", "0");
		return toTimeLine(getData("statuses/home_timeline", p, error), error);
	}

	@Override
	public TimeLine getHomeTimeLine() {
		return getTimeLine(0);
	}

	/**
	 * A user's (account name) statuses, or those of a comma-joined batch of names; max_id is the time
	 * (seconds) of the last status already shown, and then trim_user its id (SnsTimelineLoader's lastid).
	 */
	@Override
	public TimeLine getTimeLinePage(String uid, int page, int count, long max_id, String trim_user) {
		ErrorHolder error = new ErrorHolder();
		// A comma in uid switches to the batch endpoint and the "names" parameter, so "a,b" reads
		// statuses/users_timeline.
		boolean batch = uid != null && uid.contains(",");
		// lastid is sent only when paging back (max_id > 0); the first page sends "0".
		Map<String, String> p = params(batch ? "names" : "name", uid, "pageflag", max_id > 0 ? "1" : "0", "pagetime",
				String.valueOf(max_id), ApiKeys.PAGE_SIZE, String.valueOf(count), "lastid", max_id > 0 ? trim_user : "0",
				"type", "0", "contenttype", "0");
		return toTimeLine(getData(batch ? "statuses/users_timeline" : "statuses/user_timeline", p, error), error);
	}

	@Override
	public Status getStatus(String id) {
		ErrorHolder error = new ErrorHolder();
		JSONObject data = getData("t/show", params("id", id), error);
		// null for any failure, including a ret-0 answer without data.
		return data == null ? null : toStatus(data);
	}

	@Override
	public SnsUser getUser(String id) {
		ErrorHolder error = new ErrorHolder();
		JSONObject data = getData("user/other_info", params("name", id), error);
		if (data == null) {
			// The screens read a failed lookup as a user without s_id, with the error in errorMsg.
			SnsUser notFound = new SnsUser();
			notFound.errorMsg = error.message;
			return notFound;
		}
		return toUser(data);
	}

	/** Users found by the key, page by page of count. */
	@Override
	public List<SnsUser> getUsers(String key, int page, int count) {
		ErrorHolder error = new ErrorHolder();
		JSONObject data = getData("search/user",
				params("keyword", key, "page", String.valueOf(page), "pagesize", String.valueOf(count)), error);
		return toUsers(data);
	}

	private static List<SnsUser> toUsers(JSONObject data) {
		List<SnsUser> users = new ArrayList<SnsUser>();
		// A null data from a failed call gives an empty list, not null.
		JSONArray info = data == null ? null : data.optJSONArray("info");
		for (int i = 0; info != null && i < info.length(); i++) {
			users.add(toUser(info.optJSONObject(i)));
		}
		return users;
	}

	@Override
	public List<SnsUser> getFollowers(Context mContext, String userId, int type) {
		ErrorHolder error = new ErrorHolder();
		// Asks for the first 30 fans of the user with that open id, from index 0.
		JSONObject data = getData("friends/user_fanslist",
				params("fopenid", userId, ApiKeys.PAGE_SIZE, "30", "startindex", "0"), error);
		return toUsers(data);
	}

	/** Up to count of the users listened to, as the accounts shown for sharing. */
	@Override
	public List<SnsShareBean> getShareList(int count) {
		ErrorHolder error = new ErrorHolder();
		JSONObject data = getData("friends/idollist",
				params(ApiKeys.PAGE_SIZE, String.valueOf(count), "startindex", "0"), error);
		List<SnsShareBean> beans = new ArrayList<SnsShareBean>();
		for (SnsUser user : toUsers(data)) {
			// The server is asked for count items, and the loop also stops at count in case more
			// come back.
			if (beans.size() >= count) {
				break;
			}
			SnsShareBean bean = new SnsShareBean();
			bean.avatar = user.profile_image_url;
			bean.snsName = user.getName();
			bean.snsId = user.s_id;
			beans.add(bean);
		}
		return beans;
	}

	/** Listens to the user (account name) specially. */
	@Override
	public void followUser(String name) {
		// Runs FriendCreateTask in the background with the name and the common parameters as form
		// pairs.
		MDroidCore.executeAsync(new FriendCreateTask(this, pairs(params("name", name))));
	}

	/** Follows the user as above; the answer goes to callBack, if one is given. */
	@Override
	public void followUser(final String name, final so.contacts.hub.core.Config.CallBack callBack) {
		// Without a callback this falls back to the task version; with one, the request runs here
		// so its answer can be handed back.
		if (callBack == null) {
			followUser(name);
			return;
		}
		MDroidCore.executeAsync(new Runnable() {
			public void run() {
				ErrorHolder error = new ErrorHolder();
				JSONObject result = postData("friends/addspecial", params("name", name), error);
				if (result != null) {
					// The callback runs on the worker thread, unlike postAsync, which moves it to
					// the main thread.
					callBack.onSuccess(result.toString());
				} else {
					callBack.onFail(error.message);
				}
			}
		});
	}

	@Override
	public boolean unfollowUser(String name) {
		ErrorHolder error = new ErrorHolder();
		// Also true for a ret-0 answer without data, since postData turns that into an empty
		// object.
		return postData("friends/del", params("name", name), error) != null;
	}

	@Override
	public void deleteStatus(String id) {
		// The outcome is dropped; the request blocks on the caller's thread.
		postData("t/del", params("id", id), new ErrorHolder());
	}

	/** Comments are statuses on Tencent: deleted alike. */
	@Override
	public void deleteComment(String id) {
		postData("t/del", params("id", id), new ErrorHolder());
	}

	@Override
	public void sendComment(String text, long statusId, String commentId) throws IOException {
		// A reply comments on the comment (itself a status here); otherwise on the status.
		ErrorHolder error = new ErrorHolder();
		// commentId, when given, is used as reid as it is; otherwise the numeric status id is
		// turned into text.
		String reid = TextUtils.isEmpty(commentId) ? String.valueOf(statusId) : commentId;
		if (postData("t/comment", params("content", text, "reid", reid), error) == null) {
			// A failure surfaces as IOException carrying the server's message, so the caller can
			// show it.
			throw new IOException(error.message);
		}
	}

	/** Comments of a status, a page per call: firstPage starts again from the newest. */
	@Override
	public SnsCommentLine getComment(String id, boolean firstPage) {
		String[] last;
		// pages is read and written from worker threads, so every access locks it.
		synchronized (pages) {
			// firstPage ignores the saved position; the entry itself stays until the next page
			// overwrites it.
			last = firstPage ? null : pages.get("comments:" + id);
		}
		ErrorHolder error = new ErrorHolder();
		// flag 1 asks t/re_list for comments (reposts use 0); with a saved position pageflag is 1,
		// and pagetime and twitterid carry the last comment's time and id.
		Map<String, String> p = params("flag", "1", "rootid", id, ApiKeys.PAGE_SIZE, String.valueOf(PAGE_SIZE),
				"pageflag", last == null ? "0" : "1", "pagetime", last == null ? "0" : last[1], "twitterid",
				last == null ? "0" : last[0]);
		JSONObject data = getData("t/re_list", p, error);
		SnsCommentLine line = new SnsCommentLine();
		line.comments = new ArrayList<SnsComment>();
		if (data == null) {
			line.error_code = error.code;
			line.error = error.message;
			return line;
		}
		JSONArray info = data.optJSONArray("info");
		SimpleDateFormat weiboFormat = MDroidCore.getDateFormat();
		for (int i = 0; info != null && i < info.length(); i++) {
			JSONObject o = info.optJSONObject(i);
			SnsComment comment = new SnsComment();
			comment.idstr = o.optString("id");
			comment.text = o.optString("origtext", o.optString("text"));
			comment.source = o.optString("from");
			// timestamp is in seconds; multiplying by 1000 gives the Date's milliseconds, shown in
			// the app's weibo date format.
			comment.created_at = weiboFormat.format(new Date(o.optLong("timestamp") * 1000L));
			comment.user = toUser(o);
			line.comments.add(comment);
			// Only the last item of the page is remembered, as the position for the next call.
			if (i == info.length() - 1) {
				synchronized (pages) {
					pages.put("comments:" + id, new String[] { comment.idstr, o.optString("timestamp") });
				}
			}
		}
		line.total_number = data.optLong("totalnum", line.comments.size());
		// hasnext 0 means more; a missing hasnext reads as 1, the end.
		line.hasmore = data.optInt("hasnext", 1) == 0;
		return line;
	}

	/** Reposts of a status, a page per call: firstPage starts again from the newest. */
	@Override
	public TimeLine getRepostTimeline(String id, boolean firstPage) {
		String[] last;
		synchronized (pages) {
			last = firstPage ? null : pages.get("reposts:" + id);
		}
		ErrorHolder error = new ErrorHolder();
		Map<String, String> p = params("flag", "0", "rootid", id, ApiKeys.PAGE_SIZE, String.valueOf(PAGE_SIZE),
				"pageflag", last == null ? "0" : "1", "pagetime", last == null ? "0" : last[1], "twitterid",
				last == null ? "0" : last[0]);
		TimeLine line = toTimeLine(getData("t/re_list", p, error), error);
		// Only a non-empty page moves the saved position; an empty or failed one keeps the old
		// one, so the next call asks for the same page again.
		if (line.statuses != null && !line.statuses.isEmpty()) {
			Status oldest = line.statuses.get(line.statuses.size() - 1);
			synchronized (pages) {
				pages.put("reposts:" + id, new String[] { oldest.idstr, oldest.timestamp });
			}
		}
		return line;
	}

	@Override
	public void comment(String statusId, String content, ResponseCallback callback) {
		// statusId goes in as reid, the status the comment answers.
		postAsync("t/comment", params("content", content, "reid", statusId), callback);
	}

	@Override
	public void repost(String statusId, String content, ResponseCallback callback) {
		// t/re_add reposts, with the same content and reid shape as comment.
		postAsync("t/re_add", params("content", content, "reid", statusId), callback);
	}

	/**
	 * Posts on a worker thread; the answer (its data) or the error message goes to callback on the
	 * main thread, since the comment and forward screens show it with toasts and finish.
	 */
	private void postAsync(final String path, final Map<String, String> params, final ResponseCallback callback) {
		MDroidCore.executeAsync(new Runnable() {
			public void run() {
				final ErrorHolder error = new ErrorHolder();
				final JSONObject result = postData(path, params, error);
				// The request is sent even without a callback; only the reply is skipped.
				if (callback == null) {
					return;
				}
				// result and error are final so the posted Runnable can still read them after this
				// run ends.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (result != null) {
							callback.onSuccess(result.toString());
						} else {
							callback.onFailure(error.message);
						}
					}
				});
			}
		});
	}

	/** Posts the text, with the picture at imagePath when given; the answer goes to callback. */
	@Override
	public void shareStatus(Context mContext, String status, String imagePath, int type, ResponseCallback callback) {
		ErrorHolder error = new ErrorHolder();
		JSONObject result;
		// Without a picture this is a plain form post to t/add; with one, the file goes as
		// multipart part "pic" to UPLOAD_IMAGE_URL, and its answer passes the same envelope check.
		if (TextUtils.isEmpty(imagePath)) {
			result = postData("t/add", params("content", status), error);
		} else {
			try {
				FileInputStream in = new FileInputStream(new File(imagePath));
				try {
					result = data(MultipartUploader.uploadHttpsStream(ApiKeys.UPLOAD_IMAGE_URL,
							params("content", status), imagePath, "pic", in), error);
				} finally {
					// The stream is closed once the upload returns, whether or not it succeeded.
					in.close();
				}
			} catch (IOException e) {
				error.code = "-1";
				error.message = e.getMessage();
				result = null;
			}
		}
		// This method blocks on the network and calls back on the calling thread; shareStatusAsync
		// runs it on a worker instead.
		if (callback == null) {
			return;
		}
		if (result != null) {
			callback.onSuccess(result.toString());
		} else {
			callback.onFailure(error.message);
		}
	}

	@Override
	public void shareStatusAsync(final Context mContext, final String status, final String imagePath, final int type,
			final ResponseCallback callback) {
		MDroidCore.executeAsync(new Runnable() {
			@Override
			public void run() {
				shareStatus(mContext, status, imagePath, type, callback);
			}
		});
	}

	@Override
	public void uploadImage(final String status, final String imageUpload, final byte[] buff,
			final ResponseCallback callback) {
		// The buffer is wrapped as a stream and posted through postStatusWithStream with the
		// context saved by init.
		postStatusWithStream(context, status, new ByteArrayInputStream(buff), callback);
	}

	/** Posts the text with the picture read from in, in the background; the answer goes to callback. */
	public void postStatusWithStream(Context mContext, final String status, final InputStream in,
			final ResponseCallback callback) {
		MDroidCore.executeAsync(new Runnable() {
			@Override
			public void run() {
				ErrorHolder error = new ErrorHolder();
				// Posted under the fixed file name "pic.jpg", since a stream has no name of its
				// own.
				JSONObject result = data(MultipartUploader.uploadHttpsStream(ApiKeys.UPLOAD_IMAGE_URL,
						params("content", status), "pic.jpg", "pic", in), error);
				if (callback == null) {
					return;
				}
				if (result != null) {
					callback.onSuccess(result.toString());
				} else {
					callback.onFailure(error.message);
				}
			}
		});
	}

	@Override
	public void uploadFile(String status, String imageUpload, FileInputStream fis) {
		// PicUploadTask receives the parameters, the name and the open stream, and runs on the
		// async executor.
		MDroidCore.executeAsync(new PicUploadTask(this, params("content", status), imageUpload, fis));
	}

	/** Trades an authorization code for a token; the answer (url parameters) goes to callback. */
	@Override
	public void requestToken(final String code, final ResponseCallback callback) {
		MDroidCore.executeAsync(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					// The authorization-code grant: client id and secret, the same redirect url as
					// the authorize step, and the code.
					list.add(new BasicNameValuePair("client_id", appKey));
					list.add(new BasicNameValuePair("client_secret", appSecret));
					list.add(new BasicNameValuePair(ApiKeys.REDIRECT_URI, redirectUrl));
					list.add(new BasicNameValuePair("grant_type", "authorization_code"));
					list.add(new BasicNameValuePair("code", code));
					String body = MDroidCore.getHttpClient()
							.post(ApiKeys.TENCENT_OAUTH + "access_token", new UrlEncodedFormEntity(list, "UTF-8"))
							.execute().readBody();
					// The answer is parsed as url parameters, not JSON, e.g.
					// "access_token=x&refresh_token=y".
					Map<String, String> values = HttpManagerHelper.parseParams(body);
					if (callback == null) {
						return;
					}
					// Success is judged only by an access_token key; the token is stored before
					// the callback, so calls made from it already carry the token.
					if (values.containsKey(ApiKeys.ACCESS_TOKEN)) {
						OAuthToken token = new OAuthToken(values);
						saveToken(token.refreshToken, token.accessToken);
						callback.onSuccess(body);
					} else {
						callback.onFailure(body);
					}
				} catch (IOException e) {
					if (callback != null) {
						// A network failure reports a fixed message instead of the exception's.
						callback.onFailure("网络链接不可用");
					}
				}
			}
		});
	}

	@Override
	public void saveToken(String refreshToken, String accessToken) {
		// common() reads accessToken on every call, so requests made after this carry the new
		// token.
		this.refreshToken = refreshToken;
		this.accessToken = accessToken;
	}

	/** Clears (op "1") the unread count of type ("5" home, "6" mentions, "7" private, "8" listeners). */
	public void clearUnread(String op, String type) {
		// The outcome is dropped, and the request runs on the calling thread.
		postData("info/update", params("op", op, "type", type), new ErrorHolder());
	}

	/**
	 * Statuses that mention the user: pageflag 0 the newest, 1 those before lastId / pageTime
	 * (seconds), reqnum of them.
	 */
	public CatmeMessageLine getMentionMessages(int pageflag, String lastId, long pageTime, String reqnum) {
		ErrorHolder error = new ErrorHolder();
		JSONObject data = getData("statuses/mentions_timeline", params("pageflag", String.valueOf(pageflag),
				"pagetime", String.valueOf(pageTime), ApiKeys.PAGE_SIZE, reqnum, "lastid", lastId, "type", "0",
				"contenttype", "0"), error);
		// Reuses toTimeLine, so a failure gives an empty line with the error and has_more copied.
		TimeLine timeLine = toTimeLine(data, error);
		CatmeMessageLine line = new CatmeMessageLine();
		line.error_code = timeLine.error_code;
		line.error = timeLine.error;
		line.has_more = timeLine.has_more;
		line.messages = new ArrayList<CatmeMessage>();
		// messageTime is the status time written as yyyyMMddHHmmss digits in the default time zone
		// and read back as a long, so a larger number means later.
		SimpleDateFormat numberFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		for (Status status : timeLine.statuses) {
			CatmeMessage message = new CatmeMessage();
			message.sns_id = SNS_ID;
			message.messageType = 0;
			message.idstr = status.idstr;
			message.content = status.text;
			message.relativeContent = status.retweeted_status == null ? null : status.retweeted_status.text;
			message.status = status;
			// An empty timestamp counts as 0 seconds.
			long seconds = TextUtils.isEmpty(status.timestamp) ? 0 : Long.parseLong(status.timestamp);
			message.messageTime = Long.parseLong(numberFormat.format(new Date(seconds * 1000L)));
			if (status.user != null) {
				message.s_id = status.user.id;
				message.snsName = status.user.name;
				message.profile_image_url = status.user.profile_image_url;
				message.avatarUrl = status.user.avatar_large;
			}
			line.messages.add(message);
			// Overwritten for each message, so after the loop lastIdr and lastTimemap hold the
			// last status, the lastId and pageTime to pass for the next page.
			line.lastIdr = status.idstr;
			line.lastTimemap = seconds;
		}
		return line;
	}
}
