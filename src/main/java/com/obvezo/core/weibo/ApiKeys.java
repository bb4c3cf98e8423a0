/*
 * Central constants for the two weibo services: base urls built once at class load from the
 * configured SNS host, app credentials and redirect urls, Tencent endpoint urls, and the names of
 * request parameters. TencentWeiboApi builds its requests from these names, so a renamed parameter
 * changes in one place only.
 */
package com.obvezo.core.weibo;

import so.contacts.hub.core.Config;

/**
 * Where the two weibo services are and the names of their request parameters. The hosts come from
 * the one setting of the SNS host (Config.getSnsServerUrl()); the app keys are the ones registered
 * for the app.
 */
public class ApiKeys {

	/** Sina Weibo hosts. */
	public static String SINA_API = Config.getSnsServerUrl() + "/sina/2/";
	/**
	 * Like SINA_API, these are computed once when the class loads, so a later change of the
	 * configured host does not reach them.
	 */
	public static String SINA_UPLOAD_API = Config.getSnsServerUrl() + "/sina/upload/2/";
	public static String SINA_REMIND_API = Config.getSnsServerUrl() + "/sina/rm/2/";
	public static String SINA_OAUTH = Config.getSnsServerUrl() + "/sina/oauth2/";

	/** Tencent Weibo hosts. */
	public static String TENCENT_API = Config.getSnsServerUrl() + "/tencent/api/";
	public static String TENCENT_OAUTH = Config.getSnsServerUrl() + "/tencent/oauth2/";

	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
	public static final String SINA_REDIRECT_URL = "http://www.sina.com";
	/**
	 * TencentWeiboApi.init passes this key and secret to setAppCredentials and uses the redirect
	 * url in the authorize and token requests.
	 */
	public static final String TENCENT_APP_KEY = "YOUR_TENCENT_APP_KEY";
	public static final String TENCENT_APP_SECRET = "YOUR_TENCENT_APP_SECRET";
	public static final String TENCENT_REDIRECT_URL = "http://www.qq.com";

	/** Tencent: adds a user to the ones listened to, with a JSON answer. */
	public static final String FRIEND_ADD_URL = TENCENT_API + "friends/add";
	/** Tencent: adds a user to the specially listened ones. */
	public static final String FRIEND_CREATE_URL = TENCENT_API + "friends/addspecial";
	/** Tencent: posts a status with a picture (multipart, part "pic"). */
	public static final String UPLOAD_IMAGE_URL = TENCENT_API + "t/add_pic";

	/**
	 * Wire names of the parameters; the constant name and its value often differ, e.g. USER_ID is
	 * sent as "openid" and APP_KEY as "oauth_consumer_key".
	 */
	public static final String ACCESS_TOKEN = "access_token";
	public static final String REFRESH_TOKEN = "refresh_token";
	public static final String USER_ID = "openid";
	public static final String REDIRECT_URI = "redirect_uri";
	public static final String SCOPE = "scope";
	public static final String APP_KEY = "oauth_consumer_key";
	public static final String TOKEN = "token";
	public static final String COUNT = "count";
	public static final String SINCE_ID = "since_id";
	public static final String MAX_ID = "max_id";
	public static final String TEXT = "status";
	public static final String SOURCE = "source";
	public static final String PAGE = "page";
	public static final String FEATURE = "feature";
	public static final String TRIM_USER = "trim_user";
	public static final String FILTER = "filter_by_author";
	public static final String CURSOR = "cursor";
	public static final String BASE_APP = "base_app";
	public static final String START_TIME = "starttime";
	public static final String END_TIME = "endtime";
	public static final String UID = "uid";
	/**
	 * PAGE_SIZE is Tencent's "reqnum", the page length in its list calls.
	 */
	public static final String PAGE_SIZE = "reqnum";
	public static final String LONGITUDE = "long";
	public static final String LATITUDE = "lat";
	/**
	 * The same wire values as START_TIME and COUNT, under separate names.
	 */
	public static final String GEO_START_TIME = "starttime";
	public static final String GEO_COUNT = "count";
	/**
	 * TencentWeiboApi sends this client address with every request.
	 */
	public static final String IP = "clientip";
	public static final String LOCATION = "address";
	public static final String LOCATION_SHOW_NAME = "poi_name";
	public static final String CHANNEL = "channel";
	public static final String VERSION = "version";
}
