/*
 * Sends requests to the Weibo v2 API and turns the JSON answers into the app's beans. get and post
 * add the access token to every call and go through MDroidCore's HTTP client; readTimeLine,
 * readUser and the hand-written JSON loops build TimeLine, SnsCommentLine, SnsUser and
 * CatmeMessageLine objects, and mark each status and user with network id 1. Most reads never
 * throw: a network or parse failure comes back as an object with error_code "-1", and a server
 * error answer is passed to handleErrorCode. init must run first, because it sets the key, secret
 * and redirect URL that the auth and token calls read. Comment and repost paging keeps per-status
 * page numbers in the pages map: nextPage reserves a page before the request and pageFailed gives
 * it back.
 */
package com.obvezo.core.weibo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obvezo.core.MDroidCore;
import com.obvezo.core.ResponseCallback;
import com.obvezo.core.bean.CatmeMessage;
import com.obvezo.core.bean.CatmeMessageLine;
import com.obvezo.core.bean.SnsComment;
import com.obvezo.core.bean.SnsCommentLine;
import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.bean.Status;
import com.obvezo.core.bean.TimeLine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * The Sina Weibo client (network 1), on the v2 JSON API at ApiKeys.SINA_API. Requests are sent
 * with the access token the user's account holds; answers are read with Gson into the beans.
 */
public class WeiboClient extends SnsApi {

	private static final String TAG = "WeiboClient";
	private static final int SNS_ID = 1;
	/**
	 * The count sent for home timeline, repost and comment pages; getComment's hasmore test
	 * assumes the server pages by this same number.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * A single Gson instance is reused for all parsing; Gson keeps no per-call state, so sharing
	 * it across calls is fine.
	 */
	private final Gson gson = new Gson();
	private Context context;

	/** The page last read, by "comments:" or "reposts:" plus the status id. */
	private final Map<String, Integer> pages = new HashMap<String, Integer>();

	public WeiboClient() {
		super();
	}

	@Override
	public void init(Context mContext) {
		// Only the application context is kept, so the client does not hold on to the caller's
		// activity.
		this.context = mContext.getApplicationContext();
		// getAuthUrl and requestToken read appKey, appSecret and redirectUrl, so they give broken
		// requests until init has run.
		setAppCredentials(ApiKeys.SINA_APP_KEY, ApiKeys.SINA_APP_SECRET);
		this.redirectUrl = ApiKeys.SINA_REDIRECT_URL;
	}

	@Override
	public String getAppKey() {
		return appKey;
	}

	@Override
	public String getRedirectUrl() {
		return redirectUrl;
	}

	/** The mobile authorization page; the token comes back in the redirect's fragment. */
	@Override
	public String getAuthUrl() {
		// Both values are URL-encoded because the redirect URL contains characters such as ':' and
		// '/' that would otherwise break the query string.
		return ApiKeys.SINA_OAUTH + "authorize?client_id=" + HttpManagerHelper.urlEncode(appKey) + "&redirect_uri="
				+ HttpManagerHelper.urlEncode(redirectUrl) + "&response_type=token&display=mobile";
	}

	private String get(String path, Map<String, String> params) throws IOException {
		// The caller's map is copied so it is not changed. The token is put last, so it replaces
		// any token key the caller supplied, and a missing token is sent as an empty value.
		Map<String, String> all = new HashMap<String, String>(params);
		all.put(ApiKeys.ACCESS_TOKEN, accessToken == null ? "" : accessToken);
		String url = ApiKeys.SINA_API + path + "?" + HttpManagerHelper.encodeParameters(all);
		return MDroidCore.getHttpClient().get(url).execute().readBody();
	}

	/**
	 * The base URL is a parameter because clearUnread posts to the remind host rather than the
	 * main API host. The body is form-encoded as UTF-8 so that Chinese text arrives intact.
	 */
	private String post(String base, String path, Map<String, String> params) throws IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		// The token is added after the caller's pairs; a params map that already holds a token key
		// sends it twice.
		pairs.add(new BasicNameValuePair(ApiKeys.ACCESS_TOKEN, accessToken == null ? "" : accessToken));
		return MDroidCore.getHttpClient().post(base + path, new UrlEncodedFormEntity(pairs, "UTF-8")).execute()
				.readBody();
	}

	/**
	 * Builds a ready-made pair list of the token and one field, for the task classes that post on
	 * their own.
	 */
	private List<NameValuePair> tokenPairs(String key, String value) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair(ApiKeys.ACCESS_TOKEN, accessToken == null ? "" : accessToken));
		pairs.add(new BasicNameValuePair(key, value));
		return pairs;
	}

	/**
	 * Reads the arguments as key/value pairs. params("a", "1", "b") gives {a=1}, because an
	 * unpaired trailing key is dropped. A repeated key keeps its last value.
	 */
	private static Map<String, String> params(String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	private TimeLine readTimeLine(String json) {
		TimeLine line;
		try {
			// Gson returns null for an empty body, and throws on a body that is not valid JSON;
			// the next block handles both cases the same way.
			line = gson.fromJson(json, TimeLine.class);
		} catch (JsonSyntaxException e) {
			line = null;
		}
		if (line == null) {
			// An unreadable answer becomes an error line that carries the raw body as its message,
			// so callers always get a non-null TimeLine.
			line = new TimeLine();
			line.error_code = "-1";
			line.error = json;
			return line;
		}
		if (!TextUtils.isEmpty(line.error_code)) {
			try {
				// A parsed line with error_code set is also reported to handleErrorCode. When the
				// body is not a JSON object, it is only logged.
				handleErrorCode(SNS_ID, new JSONObject(json));
			} catch (JSONException e) {
				Log.w(TAG, "error answer " + json);
			}
		}
		markSina(line.statuses);
		markSina(line.reposts);
		// Repost answers fill reposts rather than statuses, so has_more looks at whichever list is
		// present.
		List<Status> page = line.statuses != null ? line.statuses : line.reposts;
		// A page has more only when it is non-empty and next_cursor is non-zero. For example, 20
		// statuses with next_cursor 0 give false.
		line.has_more = page != null && !page.isEmpty() && line.next_cursor != 0;
		return line;
	}

	private static void markSina(List<Status> statuses) {
		if (statuses == null) {
			return;
		}
		for (Status status : statuses) {
			status.sns_id = SNS_ID;
			// The embedded retweet is marked too, because it is shown as a Status of its own.
			if (status.retweeted_status != null) {
				status.retweeted_status.sns_id = SNS_ID;
			}
		}
	}

	/**
	 * Turns an IOException into the same error-line shape that readTimeLine uses for bad answers.
	 */
	private static TimeLine failedLine(IOException e) {
		TimeLine line = new TimeLine();
		line.error_code = "-1";
		line.error = e.getMessage();
		line.has_more = false;
		return line;
	}

	@Override
	public TimeLine getTimeLine(long cursor) {
		try {
			Map<String, String> p = params(ApiKeys.COUNT, String.valueOf(PAGE_SIZE));
			// A cursor of 0 or below asks for the newest page. A positive cursor is sent as max_id
			// to reach older statuses.
			if (cursor > 0) {
				p.put(ApiKeys.MAX_ID, String.valueOf(cursor));
			}
			return readTimeLine(get("statuses/home_timeline.json", p));
		} catch (IOException e) {
			return failedLine(e);
		}
	}

	@Override
	public TimeLine getHomeTimeLine() {
		return getTimeLine(0);
	}

	@Override
	public TimeLine getTimeLinePage(String uid, int page, int count, long max_id, String trim_user) {
		try {
			Map<String, String> p = params(ApiKeys.UID, uid, ApiKeys.PAGE, String.valueOf(page), ApiKeys.COUNT,
					String.valueOf(count), ApiKeys.TRIM_USER, trim_user == null ? "0" : trim_user);
			if (max_id > 0) {
				p.put(ApiKeys.MAX_ID, String.valueOf(max_id));
			}
			// A comma-joined batch of ids (SnsTimelineLoader's groups) is one timeline of them all.
			if (uid != null && uid.contains(",")) {
				// remove returns the comma list stored under the uid key, and that list is
				// re-stored under "uids". For example, uid "1,2,3" is sent as uids=1,2,3 to the
				// batch endpoint.
				p.put("uids", p.remove(ApiKeys.UID));
				return readTimeLine(get("statuses/timeline_batch.json", p));
			}
			return readTimeLine(get("statuses/user_timeline.json", p));
		} catch (IOException e) {
			return failedLine(e);
		}
	}

	@Override
	public Status getStatus(String id) {
		try {
			Status status = gson.fromJson(get("statuses/show.json", params("id", id)), Status.class);
			// An error answer parses into a Status with no idstr. The idstr check tells it apart,
			// and such an answer ends as null like a failure.
			if (status != null && status.idstr != null) {
				status.sns_id = SNS_ID;
				if (status.retweeted_status != null) {
					status.retweeted_status.sns_id = SNS_ID;
				}
				return status;
			}
		} catch (IOException e) {
			Log.w(TAG, "getStatus " + e);
		} catch (JsonSyntaxException e) {
			Log.w(TAG, "getStatus " + e);
		}
		return null;
	}

	/**
	 * Reposts of a status, a page per call: firstPage starts again from the newest.
	 */
	@Override
	public TimeLine getRepostTimeline(String id, boolean firstPage) {
		// The page is reserved before the request goes out, and every failure path below hands it
		// back with pageFailed.
		int page = nextPage("reposts:" + id, firstPage);
		try {
			TimeLine line = readTimeLine(get("statuses/repost_timeline.json",
					params("id", id, ApiKeys.PAGE, String.valueOf(page), ApiKeys.COUNT, String.valueOf(PAGE_SIZE))));
			if (!TextUtils.isEmpty(line.error_code)) {
				pageFailed("reposts:" + id, page);
			}
			return line;
		} catch (IOException e) {
			pageFailed("reposts:" + id, page);
			return failedLine(e);
		}
	}

	/**
	 * Starts at 1 on firstPage or for an unknown key; otherwise it uses the stored page plus one
	 * and stores it at once. Calls with first, next, next give pages 1, 2, 3. It is synchronized
	 * with pageFailed so that reading and storing a key happen together.
	 */
	private synchronized int nextPage(String key, boolean first) {
		Integer last = pages.get(key);
		int page = (first || last == null) ? 1 : last + 1;
		pages.put(key, page);
		return page;
	}

	/** Steps the stored page back so that the failed page is asked for again. */
	private synchronized void pageFailed(String key, int page) {
		// For example, a failed page 3 stores 2, so the next call asks for 3 again. A failed page
		// 1 drops the key, so the next call starts at 1.
		if (page > 1) {
			pages.put(key, page - 1);
		} else {
			pages.remove(key);
		}
	}

	/** Comments of a status, a page per call: firstPage starts again from the newest. */
	@Override
	public SnsCommentLine getComment(String id, boolean firstPage) {
		int page = nextPage("comments:" + id, firstPage);
		SnsCommentLine line = new SnsCommentLine();
		try {
			String json = get("comments/show.json",
					params("id", id, ApiKeys.PAGE, String.valueOf(page), ApiKeys.COUNT, String.valueOf(PAGE_SIZE)));
			// This answer is parsed by hand rather than by Gson, so each comment's user can go
			// through readUser.
			JSONObject object = new JSONObject(json);
			if (object.has("error_code")) {
				line.error_code = object.optString("error_code");
				line.error = object.optString("error");
				handleErrorCode(SNS_ID, object);
				pageFailed("comments:" + id, page);
				return line;
			}
			line.total_number = object.optLong("total_number");
			line.comments = new ArrayList<SnsComment>();
			JSONArray comments = object.optJSONArray("comments");
			// A missing comments array gives an empty list rather than a null one. An element that
			// is not an object throws and fails the whole page.
			for (int i = 0; comments != null && i < comments.length(); i++) {
				JSONObject c = comments.getJSONObject(i);
				SnsComment comment = new SnsComment();
				comment.created_at = c.optString("created_at");
				comment.idstr = c.optString("idstr");
				comment.source = c.optString("source");
				comment.text = c.optString("text");
				comment.user = readUser(c.optJSONObject("user"));
				line.comments.add(comment);
			}
			// With total_number 45, page 2 gives 45 > 40, which is true, and page 3 gives 45 > 60,
			// which is false. The cast to long keeps the product from overflowing int.
			line.hasmore = line.total_number > (long) page * PAGE_SIZE;
		} catch (IOException e) {
			line.error_code = "-1";
			line.error = e.getMessage();
			pageFailed("comments:" + id, page);
		} catch (JSONException e) {
			line.error_code = "-1";
			line.error = e.getMessage();
			pageFailed("comments:" + id, page);
		}
		return line;
	}

	/**
	 * Returns null for a missing or malformed user object. Otherwise it copies idstr into s_id,
	 * which the screens use as the user key.
	 */
	private SnsUser readUser(JSONObject json) {
		if (json == null) {
			return null;
		}
		SnsUser user;
		try {
			user = gson.fromJson(json.toString(), SnsUser.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
		if (user == null) {
			return null;
		}
		user.sns_id = SNS_ID;
		user.s_id = user.idstr;
		// Falls back to the raw screen_name when the bean's name is empty after Gson parsing.
		if (TextUtils.isEmpty(user.getName())) {
			user.setName(json.optString("screen_name"));
		}
		return user;
	}

	/**
	 * Users that readUser rejects are skipped, so the list can be shorter than the array.
	 */
	private List<SnsUser> readUsers(JSONArray array) throws JSONException {
		List<SnsUser> users = new ArrayList<SnsUser>();
		for (int i = 0; array != null && i < array.length(); i++) {
			SnsUser user = readUser(array.getJSONObject(i));
			if (user != null) {
				users.add(user);
			}
		}
		return users;
	}

	/** The user by uid, or by screen name when id is not a number (SnsShareHelper looks names up). */
	@Override
	public SnsUser getUser(String id) {
		// The screens read a failed lookup as a user without s_id, with the error in errorMsg.
		SnsUser notFound = new SnsUser();
		try {
			// An all-digit id such as 1234567 is sent as uid, and any other id, such as "alice",
			// is sent as screen_name.
			JSONObject object = new JSONObject(get("users/show.json",
					params(TextUtils.isDigitsOnly(id) ? ApiKeys.UID : "screen_name", id)));
			if (object.has("error_code")) {
				handleErrorCode(SNS_ID, object);
				notFound.errorMsg = object.optString("error");
				return notFound;
			}
			SnsUser user = readUser(object);
			// A body that Gson cannot read as a user also ends as the empty notFound user.
			return user != null ? user : notFound;
		} catch (IOException e) {
			Log.w(TAG, "getUser " + e);
		} catch (JSONException e) {
			Log.w(TAG, "getUser " + e);
		}
		return notFound;
	}

	/** Users whose names suggest the key, page by page of count. */
	@Override
	public List<SnsUser> getUsers(String key, int page, int count) {
		List<SnsUser> users = new ArrayList<SnsUser>();
		try {
			// Asks for page*count suggestions and keeps only the last count of them, from index
			// (page-1)*count. Page 2 with count 10 asks for 20 and keeps indices 10 to 19; a
			// shorter answer gives a shorter list.
			JSONArray array = new JSONArray(get("search/suggestions/users.json",
					params("q", key, ApiKeys.COUNT, String.valueOf(page * count))));
			for (int i = (page - 1) * count; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				SnsUser user = new SnsUser();
				user.sns_id = SNS_ID;
				user.s_id = o.optString("uid");
				user.idstr = user.s_id;
				user.setName(o.optString("screen_name"));
				user.followers_count = o.optInt("followers_count");
				users.add(user);
			}
		} catch (IOException e) {
			Log.w(TAG, "getUsers " + e);
		} catch (JSONException e) {
			Log.w(TAG, "getUsers " + e);
		}
		return users;
	}

	@Override
	public List<SnsUser> getFollowers(Context mContext, String userId, int type) {
		try {
			// Asks for up to 200 followers in one call, and an error gives an empty list, never
			// null.
			JSONObject object = new JSONObject(get("friendships/followers.json",
					params(ApiKeys.UID, userId, ApiKeys.COUNT, "200")));
			if (object.has("error_code")) {
				handleErrorCode(SNS_ID, object);
				return new ArrayList<SnsUser>();
			}
			return readUsers(object.optJSONArray("users"));
		} catch (IOException e) {
			Log.w(TAG, "getFollowers " + e);
		} catch (JSONException e) {
			Log.w(TAG, "getFollowers " + e);
		}
		return new ArrayList<SnsUser>();
	}

	/** Up to count of the users followed, as the accounts shown for sharing. */
	@Override
	public List<SnsShareBean> getShareList(int count) {
		List<SnsShareBean> beans = new ArrayList<SnsShareBean>();
		try {
			JSONObject object = new JSONObject(get("friendships/friends.json",
					params(ApiKeys.UID, userId == null ? "" : userId, ApiKeys.COUNT, String.valueOf(count))));
			for (SnsUser user : readUsers(object.optJSONArray("users"))) {
				// The loop stops at count even when the server returns more users.
				if (beans.size() >= count) {
					break;
				}
				SnsShareBean bean = new SnsShareBean();
				bean.avatar = user.profile_image_url;
				bean.snsName = user.getName();
				bean.snsId = user.s_id;
				beans.add(bean);
			}
		} catch (IOException e) {
			Log.w(TAG, "getShareList " + e);
		} catch (JSONException e) {
			Log.w(TAG, "getShareList " + e);
		}
		return beans;
	}

	@Override
	public void followUser(String uid) {
		followUser(uid, null);
	}

	@Override
	public void followUser(String uid, so.contacts.hub.core.Config.CallBack callBack) {
		// The follow runs as a CreateFriendTask through MDroidCore.executeAsync, and its outcome
		// is reported only through callBack, which may be null.
		MDroidCore.executeAsync(new CreateFriendTask(this, tokenPairs(ApiKeys.UID, uid), callBack));
	}

	@Override
	public boolean unfollowUser(String uid) {
		try {
			JSONObject object = new JSONObject(post(ApiKeys.SINA_API, "friendships/destroy.json", params(ApiKeys.UID, uid)));
			// Returns true only when the answer is a JSON object without error_code; network and
			// parse failures give false.
			return !object.has("error_code");
		} catch (IOException e) {
			return false;
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	public SnsUser updateUser(SnsUser user) {
		// The remark is sent later by RemarkUpdateTask, and a null remark is sent as an empty one.
		// The user is returned unchanged straight away, whatever the server later answers.
		List<NameValuePair> pairs = tokenPairs(ApiKeys.UID, user.s_id);
		pairs.add(new BasicNameValuePair("remark", user.remark == null ? "" : user.remark));
		MDroidCore.executeAsync(new RemarkUpdateTask(this, pairs));
		return user;
	}

	@Override
	public void deleteStatus(String id) {
		try {
			// The answer body is discarded, so a server error here goes unnoticed, and a network
			// failure is only logged.
			post(ApiKeys.SINA_API, "statuses/destroy.json", params("id", id));
		} catch (IOException e) {
			Log.w(TAG, "deleteStatus " + e);
		}
	}

	@Override
	public void deleteComment(String cid) {
		try {
			post(ApiKeys.SINA_API, "comments/destroy.json", params("cid", cid));
		} catch (IOException e) {
			Log.w(TAG, "deleteComment " + e);
		}
	}

	/** Replies to comment commentId of status statusId (a plain comment when commentId is empty). */
	@Override
	public void sendComment(String text, long statusId, String commentId) throws IOException {
		// Unlike the other writes, this lets IOException reach the caller; a server error answer
		// is not checked.
		if (TextUtils.isEmpty(commentId)) {
			post(ApiKeys.SINA_API, "comments/create.json", params("id", String.valueOf(statusId), "comment", text));
		} else {
			post(ApiKeys.SINA_API, "comments/reply.json",
					params("id", String.valueOf(statusId), "cid", commentId, "comment", text));
		}
	}

	/** Posts the text, with the picture at imagePath when given; the answer goes to callback. */
	@Override
	public void shareStatus(Context mContext, String status, String imagePath, int type, ResponseCallback callback) {
		try {
			String body;
			// Text alone goes as a form post. With a picture, the call goes as a multipart upload
			// to the upload host, which carries the token as a form field because it does not go
			// through post.
			if (TextUtils.isEmpty(imagePath)) {
				body = post(ApiKeys.SINA_API, "statuses/update.json", params(ApiKeys.TEXT, status));
			} else {
				Map<String, String> p = params(ApiKeys.TEXT, status, ApiKeys.ACCESS_TOKEN, accessToken);
				// A missing file throws FileNotFoundException, an IOException, so it reaches the
				// same failure callback as a network error.
				FileInputStream in = new FileInputStream(new File(imagePath));
				try {
					body = MultipartUploader.uploadHttpsStream(ApiKeys.SINA_UPLOAD_API + "statuses/upload.json", p,
							imagePath, "pic", in);
				} finally {
					// The stream is closed even when the upload throws.
					in.close();
				}
			}
			deliver(body, callback);
		} catch (IOException e) {
			if (callback != null) {
				callback.onFailure("网络链接不可用");
			}
		}
	}

	/**
	 * Runs on the calling thread. Only postAsync moves it to the main thread; the share, upload
	 * and token calls reach the callback on their worker thread.
	 */
	private void deliver(String body, ResponseCallback callback) {
		if (callback == null) {
			return;
		}
		try {
			JSONObject object = new JSONObject(body);
			// An error answer goes to handleErrorCode, and the callback gets only the server's
			// error text.
			if (object.has("error_code")) {
				handleErrorCode(SNS_ID, object);
				callback.onFailure(object.optString("error"));
				return;
			}
		} catch (JSONException e) {
			// A body that is not a JSON object, such as an HTML error page, is handed to onFailure
			// as it is.
			callback.onFailure(body);
			return;
		}
		callback.onSuccess(body);
	}

	@Override
	public void comment(String statusId, String content, ResponseCallback callback) {
		postAsync("comments/create.json", params("id", statusId, "comment", content), callback);
	}

	@Override
	public void repost(String statusId, String content, ResponseCallback callback) {
		postAsync("statuses/repost.json", params("id", statusId, "status", content), callback);
	}

	/**
	 * Posts on a worker thread; the answer goes to callback as deliver hands it on, on the main
	 * thread, since the comment and forward screens show it with toasts and finish.
	 */
	private void postAsync(final String path, final Map<String, String> params, final ResponseCallback callback) {
		MDroidCore.executeAsync(new Runnable() {
			@Override
			public void run() {
				// The Handler is bound to the main looper, so the posted runnables below run on
				// the main thread even though it is created on the worker.
				Handler main = new Handler(Looper.getMainLooper());
				try {
					// body is final so the inner runnable can read it after this method returns.
					final String body = post(ApiKeys.SINA_API, path, params);
					main.post(new Runnable() {
						public void run() {
							deliver(body, callback);
						}
					});
				} catch (IOException e) {
					// A network failure reports a fixed message, and only when a callback was
					// given.
					if (callback != null) {
						main.post(new Runnable() {
							public void run() {
								callback.onFailure("网络链接不可用");
							}
						});
					}
				}
			}
		});
	}

	@Override
	public void shareStatusAsync(final Context mContext, final String status, final String imagePath, final int type,
			final ResponseCallback callback) {
		// Plain text with no one to tell goes through StatusPostTask. Every other case runs
		// shareStatus on a worker, which calls the callback from that worker thread.
		if (TextUtils.isEmpty(imagePath) && callback == null) {
			MDroidCore.executeAsync(new StatusPostTask(this, tokenPairs(ApiKeys.TEXT, status)));
			return;
		}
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
		MDroidCore.executeAsync(new Runnable() {
			@Override
			public void run() {
				try {
					// The bytes are sent as the multipart field "pic" under the name imageUpload,
					// with the text and token as form fields.
					String body = MultipartUploader.uploadBytesHttps(ApiKeys.SINA_UPLOAD_API + "statuses/upload.json",
							params(ApiKeys.TEXT, status, ApiKeys.ACCESS_TOKEN, accessToken), imageUpload, "pic", buff);
					deliver(body, callback);
				} catch (IOException e) {
					if (callback != null) {
						callback.onFailure("网络链接不可用");
					}
				}
			}
		});
	}

	@Override
	public void uploadFile(String status, String imageUpload, FileInputStream fis) {
		// No callback is given, and the stream passes to PicUrlUploadTask unclosed.
		MDroidCore.executeAsync(new PicUrlUploadTask(this,
				params(ApiKeys.TEXT, status, ApiKeys.ACCESS_TOKEN, accessToken), imageUpload, fis));
	}

	/** Trades an authorization code for a token; the JSON answer goes to callback. */
	@Override
	public void requestToken(final String code, final ResponseCallback callback) {
		// This post goes straight to the HTTP client rather than through post, so no access token
		// is added; the form fields follow the OAuth 2 authorization-code grant.
		MDroidCore.executeAsync(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("client_id", appKey));
					pairs.add(new BasicNameValuePair("client_secret", appSecret));
					pairs.add(new BasicNameValuePair("grant_type", "authorization_code"));
					pairs.add(new BasicNameValuePair("code", code));
					pairs.add(new BasicNameValuePair(ApiKeys.REDIRECT_URI, redirectUrl));
					String body = MDroidCore.getHttpClient()
							.post(ApiKeys.SINA_OAUTH + "access_token", new UrlEncodedFormEntity(pairs, "UTF-8"))
							.execute().readBody();
					// The callback gets the raw JSON on the worker thread, and nothing here stores
					// the token it carries.
					deliver(body, callback);
				} catch (IOException e) {
					if (callback != null) {
						callback.onFailure("网络链接不可用");
					}
				}
			}
		});
	}

	/** Sets the unread count of type ("cmt", "mention_status", "mention_cmt") back to 0. */
	public void clearUnread(String type) {
		try {
			// Goes to the remind host, and a failure is only logged.
			post(ApiKeys.SINA_REMIND_API, "remind/set_count.json", params("type", type));
		} catch (IOException e) {
			Log.w(TAG, "clearUnread " + e);
		}
	}

	/** Statuses that mention the user, older than maxId (0: the newest). */
	public CatmeMessageLine getMentions(long maxId, String count) {
		CatmeMessageLine line = new CatmeMessageLine();
		TimeLine timeLine;
		try {
			Map<String, String> p = params(ApiKeys.COUNT, count);
			if (maxId > 0) {
				p.put(ApiKeys.MAX_ID, String.valueOf(maxId));
			}
			// Mentions are read by the same readTimeLine as timelines, so error and has_more
			// handling match, and the statuses are then turned into messages.
			timeLine = readTimeLine(get("statuses/mentions.json", p));
		} catch (IOException e) {
			timeLine = failedLine(e);
		}
		line.error_code = timeLine.error_code;
		line.error = timeLine.error;
		line.total_number = timeLine.total_number;
		line.next_cursor = timeLine.next_cursor;
		line.previous_cursor = timeLine.previous_cursor;
		line.messages = new ArrayList<CatmeMessage>();
		if (timeLine.statuses != null) {
			for (Status status : timeLine.statuses) {
				CatmeMessage message = new CatmeMessage();
				message.sns_id = SNS_ID;
				// messageType 0 marks a status mention, and getCommentMessages uses 1 for
				// comments.
				message.messageType = 0;
				message.idstr = status.idstr;
				message.content = status.text;
				message.relativeContent = status.retweeted_status == null ? null : status.retweeted_status.text;
				message.messageTime = status.getLongTime();
				message.status = status;
				// A status without a user keeps empty sender fields rather than being dropped.
				if (status.user != null) {
					message.s_id = status.user.id;
					message.snsName = status.user.name;
					message.profile_image_url = status.user.profile_image_url;
					message.avatarUrl = status.user.avatar_large;
				}
				line.messages.add(message);
			}
		}
		line.has_more = timeLine.has_more;
		return line;
	}

	/** Comments that mention the user, older than maxId (0: the newest). */
	public CatmeMessageLine getCommentMentions(long maxId, String count) {
		return getCommentMessages("comments/mentions.json", maxId, count);
	}

	/** Comments on the user's statuses, older than maxId (0: the newest). */
	public CatmeMessageLine getCommentsToMe(long maxId, String count) {
		return getCommentMessages("comments/to_me.json", maxId, count);
	}

	/**
	 * Serves both comment mention and comments-to-me lists, which differ only in path; an error or
	 * a failure gives an empty list with error_code set and has_more false.
	 */
	private CatmeMessageLine getCommentMessages(String path, long maxId, String count) {
		CatmeMessageLine line = new CatmeMessageLine();
		line.messages = new ArrayList<CatmeMessage>();
		try {
			Map<String, String> p = params(ApiKeys.COUNT, count);
			if (maxId > 0) {
				p.put(ApiKeys.MAX_ID, String.valueOf(maxId));
			}
			JSONObject object = new JSONObject(get(path, p));
			if (object.has("error_code")) {
				line.error_code = object.optString("error_code");
				line.error = object.optString("error");
				line.has_more = false;
				handleErrorCode(SNS_ID, object);
				return line;
			}
			line.total_number = object.optLong("total_number");
			line.next_cursor = object.optLong("next_cursor");
			line.previous_cursor = object.optLong("previous_cursor");
			JSONArray comments = object.optJSONArray("comments");
			for (int i = 0; comments != null && i < comments.length(); i++) {
				JSONObject c = comments.getJSONObject(i);
				CatmeMessage message = new CatmeMessage();
				message.sns_id = SNS_ID;
				message.messageType = 1;
				message.idstr = c.optString("idstr");
				message.content = c.optString("text");
				// created_at becomes a yyyyMMddHHmmss number; see toLongTime.
				message.messageTime = toLongTime(c.optString("created_at"));
				JSONObject user = c.optJSONObject("user");
				if (user != null) {
					message.s_id = user.optString("idstr");
					message.snsName = user.optString("screen_name");
					message.profile_image_url = user.optString("profile_image_url");
					message.avatarUrl = user.optString("avatar_large");
				}
				JSONObject statusJson = c.optJSONObject("status");
				if (statusJson != null) {
					// Each comment's status is parsed with Gson, and its text becomes the
					// message's related content.
					Status status = gson.fromJson(statusJson.toString(), Status.class);
					status.sns_id = SNS_ID;
					message.status = status;
					message.relativeContent = status.text;
				}
				line.messages.add(message);
			}
			// For example, 20 comments with next_cursor 0 give has_more false, and so does an
			// empty page whatever the cursor says.
			line.has_more = comments != null && comments.length() > 0 && line.next_cursor != 0;
		} catch (IOException e) {
			line.error_code = "-1";
			line.error = e.getMessage();
			line.has_more = false;
		} catch (JSONException e) {
			line.error_code = "-1";
			line.error = e.getMessage();
			line.has_more = false;
		}
		return line;
	}

	/** A weibo time ("EEE MMM dd HH:mm:ss zzz yyyy") as the number yyyyMMddHHmmss, 0 if unreadable. */
	private static long toLongTime(String createdAt) {
		try {
			// The digits in yyyyMMddHHmmss order make a larger number a later time, so the result
			// sorts chronologically. Locale.US keeps the digits ASCII so that parseLong can read
			// them, and the formatter uses the device's default time zone.
			return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
					.format(MDroidCore.getDateFormat().parse(createdAt)));
		} catch (ParseException e) {
			// An unreadable time gives 0, which sorts before any real time.
			return 0;
		}
	}
}
