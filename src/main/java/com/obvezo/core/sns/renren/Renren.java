/*
 * Calls the Renren REST API from Android: it exchanges an authorization code for a token, posts
 * statuses, photos, comments and shares, and reads friends, feeds, blogs, photos and comments.
 * Almost every method follows the same path: fill a ParamList in key order, sign it with
 * getSignature, turn it into a UTF-8 form body, post it to BASE_URL, then map the JSON reply with
 * Gson. When the reply does not fit the expected shape, the methods parse it as an object with
 * error_msg and store it in the caller's ErrorMsgHolder. All instances share the static code and
 * access_token, so getAccessToken, or a constructor call, must run before any signed request.
 */
package com.obvezo.core.sns.renren;

import android.text.TextUtils;
import android.util.Log;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.obvezo.core.MDroidCore;
import com.obvezo.core.MultipartBoundary;
import com.obvezo.core.ResponseCallback;
import com.obvezo.core.bean.Status;
import com.obvezo.core.sns.business.ErrorMsg;
import com.obvezo.core.sns.business.ErrorMsgHolder;
import com.obvezo.core.sns.datamodel.RenrenBlog;
import com.obvezo.core.sns.datamodel.RenrenBlogComment;
import com.obvezo.core.sns.datamodel.RenrenComment;
import com.obvezo.core.sns.datamodel.RenrenFeed;
import com.obvezo.core.sns.datamodel.RenrenFeedAttachment;
import com.obvezo.core.sns.datamodel.RenrenPhoto;
import com.obvezo.core.sns.datamodel.RenrenShareComments;
import com.obvezo.core.sns.datamodel.RenrenStatus;
import com.obvezo.core.sns.datamodel.RenrenUser;
import com.obvezo.core.sns.datamodel.RenrenUserInfo;
import com.obvezo.core.sns.datamodel.TokenResponse;
import com.obvezo.core.weibo.OAuthToken;
import com.obvezo.core.weibo.ParamList;
import so.contacts.hub.helper.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

import so.contacts.hub.core.Config;

/**
 * The token, user id and name are static, so every Renren instance reads and overwrites the same
 * values. Only feedType and UserInfoFiles are per instance.
 */
public class Renren {

    private static final String TAG = "Renren";
    /**
     * A space-separated scope list naming the read and publish permissions. This class never reads
     * it itself.
     */
    public static final String ACCESS = "read_user_blog read_user_feed read_user_photo read_user_status read_user_album "
            + "read_user_comment read_user_share publish_comment publish_blog publish_feed publish_share "
            + "status_update photo_upload";

    public static final int RENRENLOGIN = 9;
    public static final String RENREN_APP_ID = "YOUR_RENREN_APP_ID";
    public static final String RENREN_SECRET = "YOUR_RENREN_SECRET";
    public static final String RENREN_API_KEY = "YOUR_RENREN_API_KEY";
    /**
     * Sent unchanged in both the query string and the body of the token request in getAccessToken.
     */
    public static final String REDIRECT_URL = "http://graph.renren.com/oauth/login_success.html";
    // The Renren API and its token address answer under /renren on the SNS host, the string resource sns_server_url.
    public static final String BASE_URL = Config.getSnsServerUrl() + "/renren/restserver.do?";

    /**
     * The authorization code that getAccessToken trades for a token. It must be assigned before
     * that call, because the request embeds whatever value is here.
     */
    public static String code = "";
    /**
     * Every signed request reads this value. The constructor and getAccessToken both overwrite it,
     * and that change affects every other instance too.
     */
    public static String access_token = "";
    /**
     * Filled from the token reply in getAccessToken. It stays 0 until a token exchange succeeds.
     */
    public static int id = 0;
    public static String name = "";
    /**
     * A comma-separated list sent as the "type" parameter of feed.get in getFeed. The switch in
     * getFeed has a case for each listed value and for 52.
     */
    public String feedType = "10,20,21,30,32,50,51";
    /**
     * The field list sent as "fields" by getUserInfo and getUserInfos, so both methods request the
     * same profile columns.
     */
    public String UserInfoFiles = "uid,star,name,headurl,friends_count,status_count,blogs_count";

    /**
     * Storing the token in the static field replaces it for all instances, not only the one being
     * built.
     */
    public Renren(String token) {
        access_token = token;
    }

    // 获取人人封装过的access_token和用户信息

    public OAuthToken getAccessToken() {
        // Returned unchanged when the request fails, the status is not 200 or parsing throws, so
        // callers get an empty token instead of null.
        OAuthToken oauthToken = new OAuthToken();
        try {
            // The grant parameters go into the query string here and into the POST body again
            // below, so the server receives them either way.
            URL url = new URL(
                    Config.getSnsServerUrl() + "/renren/oauth/token?client_id="
                            + RENREN_API_KEY + "&client_secret=" + RENREN_SECRET
                            + "&redirect_uri=" + REDIRECT_URL
                            + "&grant_type=authorization_code&code=" + code);
            HttpURLConnection urlConn = (HttpURLConnection) url
                    .openConnection();
            // setDoOutput must come before getOutputStream, or the connection refuses to write a
            // body.
            urlConn.setDoOutput(true);
            urlConn.setRequestMethod("POST");
            String params = "grant_type=authorization_code";
            params += "&code=" + code;
            params += "&client_id=" + RENREN_API_KEY;
            params += "&client_secret=" + RENREN_SECRET;
            params += "&redirect_uri=" + REDIRECT_URL;
            // The body is written, flushed and closed before getResponseCode, which is the call
            // that completes the request and reads the status.
            urlConn.getOutputStream().write(params.getBytes());
            urlConn.getOutputStream().flush();
            urlConn.getOutputStream().close();
            // Any status other than 200 skips parsing, and the default empty token is returned.
            if (HttpURLConnection.HTTP_OK == urlConn.getResponseCode()) {
                InputStream is = urlConn.getInputStream();
                // Reads the whole reply in 1024-character chunks into one string. A read error
                // prints its trace and keeps the text read so far, and the finally block always
                // closes the reader.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is), 4000);
                StringBuilder jsonBuilder = new StringBuilder();
                try {
                    final char[] charArray = new char[1024];
                    int len = -1;
                    while ((len = bufferedReader.read(charArray)) != -1) {
                        jsonBuilder.append(charArray, 0, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    bufferedReader.close();
                }
                String json = jsonBuilder.toString();
                Gson gson = new Gson();
                // Expects a JSON object with access_token and a nested user holding id and name.
                // If user is missing, getUser() is null, the exception lands in the outer catch,
                // and the empty token is returned.
                TokenResponse tokenResponse = gson.fromJson(json,
                        TokenResponse.class);
                // Writes the static fields first, so that the getUserInfo call below signs its
                // request with the new token.
                access_token = tokenResponse.getAccess_token();
                id = tokenResponse.getUser().getId();
                name = tokenResponse.getUser().getName();
                // The user id is passed as a string, built by concatenating it with "".
                oauthToken = new OAuthToken(tokenResponse.getAccess_token(), tokenResponse.getUser().getId() + "", RENREN_SECRET);
                // Saves the token for the current user under the value 3, the same value getFeed
                // stores in sns_id and passes to setSns_token_expired.
                Config.getUser().setSnsToken(oauthToken, 3);
                // Fetches the profile with a null holder and throws the result away. A failure
                // here can only end up in the outer catch, after access_token and id have already
                // been set.
                getUserInfo(tokenResponse.getUser().getId() + "", null);
                return oauthToken;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oauthToken;
    }

    /**
     * Posts a status and reports only errors: the holder gets the reply's ErrorMsg when error_msg
     * is present and non-empty. Network and parse failures are printed and dropped, with the
     * holder left untouched.
     */
    public void addStatus(String segmentText, ErrorMsgHolder holder) {
        // Keys are put in alphabetical order (access_token, format, method, status, v) because
        // getSignature expects a sorted list and signs the pairs in the order it finds them.
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        params.put("format", "JSON");
        params.put("method", "status.set");
        params.put("status", segmentText);
        params.put("v", "1.0");
        // sig is added only after the signature has been computed over the other pairs, so it is
        // never part of its own input.
        params.put("sig", getSignature(params));
        // Copies each pair into a BasicNameValuePair so the list can become a URL-encoded form
        // entity.
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            String resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            JSONObject object = new JSONObject(resStr);
            // isNull is true both for a missing key and for a JSON null, so a reply without
            // error_msg counts as success and leaves the holder alone.
            if (!object.isNull("error_msg")) {
                ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
                if (errorMsg.getError_msg() != null
                        && !"".equals(errorMsg.getError_msg())) {
                    holder.eMsg = errorMsg;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overload of addStatus that reports through a callback instead of a holder. Both callbacks
     * always receive an empty string.
     */
    @SneakyThrows
    public void addStatus(String statusText, ResponseCallback callback) {
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        params.put("format", "JSON");
        params.put("method", "status.set");
        params.put("status", statusText);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }

        String result = "";
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            result = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            JSONObject object = new JSONObject(result);

            // Success only when the reply holds "result": 1. Any other value logs the reply and
            // reports failure.
            if (object.getInt("result") == 1) {
                callback.onSuccess("");
            } else {
                Log.d(TAG, "postStatuses failed: " + result);
                callback.onFailure("");
            }
        } catch (Exception e) {
            callback.onFailure("");
        }
    }

    /**
     * 发布照片
     */


    public void uploadPic(byte[] imageBytes, String status, ResponseCallback callback) throws IOException {
        // Uploads one photo as multipart/form-data with its caption. The text parameters go into
        // the signature and the image bytes do not.
        ParamList param = new ParamList();
        param.put("access_token", access_token);
        param.put("caption", status);
        param.put("format", "JSON");
        param.put("method", "photos.upload");
        param.put("v", "1.0");
        // Keys are added alphabetically (access_token, caption, format, method, v) to match
        // getSignature's sorted-input rule.
        param.put("sig", getSignature(param));

        HttpURLConnection conn = null;
        URL url = new URL(BASE_URL);
        OutputStream outStream = null;
        conn = (HttpURLConnection) url.openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        // The boundary in this header must match the one written before each part and in the
        // closing line, or the server cannot split the body.
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
                + MultipartBoundary.BOUNDARY);
        outStream = conn.getOutputStream();
        // Two CRLFs are written ahead of the first boundary. Multipart parsers skip text before
        // the first boundary.
        outStream.write(("\r\n\r\n").getBytes());
        if (param != null) {
            // Writes each signed pair as its own form-data part: boundary line,
            // Content-Disposition with the field name, a blank line, then the value.
            for (int i = 0; i < param.size(); i++) {
                String key = param.getKey(i);
                String value = param.getValue(i);
                try {
                    String valueStr = "--" + MultipartBoundary.BOUNDARY + "\r\n"
                            + "Content-Disposition:form-data;name=\"" + key
                            + "\"\r\n\r\n" + value + "\r\n";
                    outStream.write((valueStr).getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The file part is named "upload" and always declares filename "myphoto.jpg" and type
        // image/jpg, whatever bytes were passed.
        outStream.write(("--" + MultipartBoundary.BOUNDARY + "\r\n"
                + "Content-Disposition: form-data;name=\"upload\";filename=\"myphoto.jpg\""
                + "\r\n" + "Content-Type: image/jpg\r\n\r\n").getBytes());
        outStream.write(imageBytes, 0, imageBytes.length);
        outStream.write(("\r\n").getBytes());
        // BOUNDARY_LINE ends the multipart body after the trailing CRLF of the image data.
        outStream.write(MultipartBoundary.BOUNDARY_LINE.getBytes());
        outStream.flush();
        InputStream inStream = null;
        BufferedReader br = null;
        StringBuilder response = new StringBuilder();
        // getResponseCode sends the request. On 200 the reply is read line by line and joined with
        // the newlines removed.
        if (conn.getResponseCode() == 200) {
            inStream = conn.getInputStream();
            br = new BufferedReader(new InputStreamReader(inStream));
            String line = "";
            while ((line = br.readLine()) != null) {
                response.append(line);
            }

            br.close();
            outStream.close();
            conn.disconnect();
            String result = response.toString();
            AppLog.log(TAG, result);

            try {
                JSONObject object = new JSONObject(result);
                // The upload counts as successful when the reply carries a non-empty "src".
                // getString throws when "src" is missing, and that lands in the catch and reports
                // failure.
                if (object.getString("src") != null && !"".equals(object.getString("src"))) {
                    callback.onSuccess("");
                } else {
                    callback.onFailure("");
                    Log.d(TAG, "postStatuses failed: " + result);
                }
            } catch (Exception e) {
                callback.onFailure("");
            }
        } else {
            try {
                callback.onFailure("");
                if (outStream != null) {
                    outStream.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取好友列表
     *
     * @param holder 如果出错, 错误信息会写入holder, 调用方可处理.
     */
    @SneakyThrows
    public List<RenrenUser> getFriends(ErrorMsgHolder holder) {
        // Starts as "" so the catch block can still try to parse it when the request itself threw.
        String resStr = "";
        List<RenrenUser> list = new ArrayList<RenrenUser>();
        ParamList param = new ParamList();
        param.put("access_token", access_token);
        // Asks only for each friend's name and tinyurl.
        param.put("fields", "name,tinyurl");
        param.put("format", "JSON");
        param.put("method", "friends.getFriends");
        param.put("v", "1.0");

        param.put("sig", getSignature(param));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < param.size(); i++) {
            postparams.add(new BasicNameValuePair(param.getKey(i), param
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams,
                    HTTP.UTF_8);
            resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            // Expects a bare JSON array. An error reply is a JSON object, which makes Gson throw
            // and sends control to the error parsing below.
            list = gson.fromJson(resStr, new TypeToken<List<RenrenUser>>() {
            }.getType());
        } catch (Exception e) {
            // Parses the raw reply again as an object carrying error_msg. If it is not JSON (for
            // example "" after a network failure) the inner catch drops it, and an empty list is
            // returned.
            try {
                JSONObject object = new JSONObject(resStr);
                if (!object.isNull("error_msg")) {
                    Gson gson = new Gson();
                    ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
                    if (errorMsg.getError_msg() != null
                            && !"".equals(errorMsg.getError_msg())) {
                        holder.eMsg = errorMsg;
                    }
                }
            } catch (Exception e1) {
            }
        }
        return list;

    }

    /**
     * 在好友列表中搜索
     *
     * @param name      搜索的名字
     * @param page      页码
     * @param page_size 每页个数
     * @param holder    如果出错, 错误信息会写入holder, 调用方可处理.
     */
    @SneakyThrows
    public List<RenrenUser> searchFriends(String name, int page,
                                          int page_size, ErrorMsgHolder holder) {
        // object stays null when the request fails, which skips the error_msg check after the try.
        String resStr = "";
        JSONObject object = null;
        List<RenrenUser> list = new ArrayList<RenrenUser>();
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        // The page size is sent as "count". Keys go in alphabetical order so the signature
        // matches.
        params.put("count", String.valueOf(page_size));
        params.put("format", "JSON");
        params.put("method", "friends.search");
        params.put("name", name);
        params.put("page", String.valueOf(page));
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            object = new JSONObject(resStr);
            // The list is read only from the "friends" array of a reply object. A reply without
            // that key returns an empty list.
            if (object.has("friends")) {
                JSONArray jsonArray = object.getJSONArray("friends");
                Gson gson = new Gson();
                list = gson.fromJson(jsonArray.toString(), new TypeToken<List<RenrenUser>>() {
                }.getType());
            }
        } catch (ConnectException e1) {
            ErrorMsg errorMsg = new ErrorMsg();
            errorMsg.error_msg = "网络链接不可用";
            holder.eMsg = errorMsg;
        } catch (IOException e1) {
            ErrorMsg error = new ErrorMsg();
            error.error_msg = "网络链接不可用";
            holder.eMsg = error;
        }

        // Checked after the try, so an object reply that carries error_msg overwrites any holder
        // message even when a "friends" array was present.
        if (object != null) {
            if (!object.isNull("error_msg")) {
                Gson gson = new Gson();
                ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
                if (errorMsg.getError_msg() != null
                        && !"".equals(errorMsg.getError_msg())) {
                    holder.eMsg = errorMsg;
                }
            }
        }
        return list;
    }


    /**
     * 获取用户feed列表
     *
     * @param userId   用户id, 为null时不传uid
     * @param page     页码
     * @param pageSize 每页个数
     * @param holder   如果出错, 错误信息会写入holder, 调用方可处理.
     */
    @SneakyThrows
    public List<Status> getFeed(String userId, String page, String pageSize, ErrorMsgHolder holder) {
        // Maps each Renren feed item to the shared Status model, so the UI can draw Renren posts
        // like other networks' posts. Errors go to the holder, and some of them mark the token
        // expired.
        List<Status> mlist = new ArrayList<Status>();
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        params.put("count", pageSize);
        params.put("format", "JSON");
        params.put("method", "feed.get");
        params.put("page", page);
        // The type filter comes from the instance field feedType, so callers can narrow the feed
        // by changing that string before calling.
        params.put("type", feedType);

        // uid is optional. When present it sits between type and v, which keeps the keys sorted
        // for the signature.
        if (userId != null) {
            params.put("uid", userId);
        }
        params.put("v", "1.0");

        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }

        Gson gson = new Gson();
        String response = "";
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            response = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            System.out.println("content--renren---getFeed---" + response);

            // A normal reply is an array of feed items. An error object makes Gson throw, and
            // control moves to the catch at the bottom.
            List<RenrenFeed> list = gson.fromJson(response, new TypeToken<List<RenrenFeed>>() {
            }.getType());

            if (list != null) {
                for (RenrenFeed renrenFeed : list) {
                    // Fields common to every feed type are copied first. The switch below then
                    // adds the text, link and nested retweeted_status for each type.
                    Status status = new Status();
                    status.id = (renrenFeed.getPost_id());
                    status.idstr = String.valueOf(renrenFeed.getPost_id());
                    status.created_at = (renrenFeed.getUpdate_time());
                    // A feed item without a source object gets the fixed source label "人人网".
                    status.source = ((renrenFeed.getSource() == null) ? "人人网" : renrenFeed.getSource().getText());
                    // The same value 3 is used in getAccessToken to store the token and in
                    // setSns_token_expired below.
                    status.sns_id = 3;
                    status.source_id = (renrenFeed.getSource_id());
                    status.feed_type = (renrenFeed.getFeed_type());
                    status.title = renrenFeed.getTitle();
                    status.attachment =(renrenFeed.getAttachment());
                    Status.User user = new Status.User();
                    user.avatar_large = (renrenFeed.headurl);
                    user.profile_image_url = (renrenFeed.headurl);
                    user.id =String.valueOf(renrenFeed.getActor_id());
                    user.name = (renrenFeed.getName());
                    status.user = (user);
                    // Set only when a status item has neither text nor attachments. Such an item
                    // is built but never added to the result.
                    boolean ignoreFeed = false;
                    switch (renrenFeed.getFeed_type()) {
                        case 10: { // 状态
                            // Text comes from the first non-empty of prefix, message and title, in
                            // that order. For example, an empty prefix with message "hi" gives
                            // "hi".
                            if (!TextUtils.isEmpty(renrenFeed.getPrefix())) {
                                status.text = (renrenFeed.getPrefix());
                            } else if (!TextUtils.isEmpty(renrenFeed.message)) {
                                status.text = (renrenFeed.message);
                            } else {
                                status.text = (renrenFeed.getTitle());
                            }

                            // Any attachment counts for the placeholder, but only the first
                            // attachment whose media_type is "status" becomes retweeted_status.
                            // The break stops at that match.
                            if (renrenFeed.getAttachment() != null && renrenFeed.getAttachment().size() > 0) {
                                if (TextUtils.isEmpty(status.text)) {
                                    status.text = ("[分享状态]");
                                }
                                RenrenFeedAttachment attach;
                                for (RenrenFeedAttachment attachment : renrenFeed.getAttachment()) {
                                    attach = attachment;
                                    if (attach.media_type.equals("status")) {
                                        status.media_type = (attach.media_type);
                                        status.retweeted_status = new Status();
                                        // The retweeted status takes its id from the attachment's
                                        // media_id and its author from owner_id and owner_name.
                                        // String.valueOf turns a null owner_name into the text
                                        // "null".
                                        status.retweeted_status.id =(attach.media_id);
                                        status.retweeted_status.idstr = String.valueOf(attach.media_id);
                                        status.retweeted_status.text = (attach.content);
                                        status.retweeted_status.user = (new Status.User());
                                        status.retweeted_status.user.id =String.valueOf(attach.owner_id);
                                        status.retweeted_status.user.name = String.valueOf(attach.owner_name);
                                        break;
                                    }
                                }
                            } else if (TextUtils.isEmpty(status.text)) {
                                // 没有附件也没有文字的状态不显示
                                status.text = ("[状态]");
                                // A status with no attachments and no text is dropped, even though
                                // its placeholder text has been set.
                                ignoreFeed = true;
                            }
                            break;
                        }
                        case 30: { // 照片
                            if (renrenFeed.getAttachment() != null && renrenFeed.getAttachment().size() > 0) {
                                RenrenFeedAttachment attach;
                                for (RenrenFeedAttachment attachment : renrenFeed.getAttachment()) {
                                    attach = attachment;
                                    // The first "photo" attachment replaces the post id with the
                                    // photo's media_id, so the returned Status is keyed by the
                                    // photo and not by the feed post.
                                    if (attach.media_type.equals("photo")) {
                                        status.media_type = (attach.media_type);
                                        status.id = (attach.media_id);
                                        status.idstr = String.valueOf(attach.media_id);
                                        // The medium and thumbnail images both use src, while the
                                        // original uses raw_src.
                                        status.bmiddle_pic =(attach.src);
                                        status.original_pic =(attach.raw_src);
                                        status.thumbnail_pic =(attach.src);
                                        status.href = (attach.href);
                                        status.text =(attach.content);
                                        break;
                                    }
                                }

                            }
                            // Falls back to the "[照片]" placeholder when no photo attachment was
                            // found or its content was empty.
                            if (TextUtils.isEmpty(status.text)) {
                                status.text = ("[照片]");
                            }
                            break;
                        }

                        case 20: { // 日志
                            // The text is the bold HTML title from getHrefTitle followed by the
                            // description, so it is HTML, not plain text.
                            status.text =
                                    (getHrefTitle(renrenFeed.href, renrenFeed.getTitle()) + renrenFeed.getDescription());
                            status.href = (renrenFeed.href);
                            if (TextUtils.isEmpty(status.text)) {
                                status.text = ("[日志]");
                            }
                            break;
                        }
                        case 21: { // 分享日志
                            // A shared item takes its text from trace when trace exists, otherwise
                            // from the sharer's message.
                            if (renrenFeed.trace != null) {
                                status.text = (renrenFeed.trace.text);
                            } else {
                                status.text = (renrenFeed.message);
                            }
                            if (TextUtils.isEmpty(status.text)) {
                                status.text = ("[分享日志]");
                            }
                            status.href = (renrenFeed.href);
                            if (renrenFeed.getAttachment() != null && renrenFeed.getAttachment().size() > 0) {
                                RenrenFeedAttachment attach;
                                for (RenrenFeedAttachment attachment : renrenFeed.getAttachment()) {
                                    attach = attachment;
                                    // Only the first "blog" attachment becomes retweeted_status.
                                    // Its text is built from the outer feed's title and
                                    // description, not from the attachment.
                                    if (attach.media_type.equals("blog")) {
                                        status.media_type=(attach.media_type);
                                        status.retweeted_status = new Status();
                                        status.retweeted_status.id =(attach.media_id);
                                        status.retweeted_status.idstr = String.valueOf(attach.media_id);
                                        status.retweeted_status.href = (attach.href);
                                        status.retweeted_status.text =
                                                (getHrefTitle(renrenFeed.href, renrenFeed.getTitle()) + renrenFeed.getDescription());
                                        status.retweeted_status.user = (new Status.User());
                                        status.retweeted_status.user.id = String.valueOf(attach.owner_id);
                                        status.retweeted_status.user.name =String.valueOf(attach.owner_name);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        case 32: { // 分享照片
                            // Like case 21, except that the fallback without trace is prefix
                            // instead of message.
                            if (renrenFeed.trace != null) {
                                status.text = (renrenFeed.trace.text);
                            } else {
                                status.text = (renrenFeed.getPrefix());
                            }
                            if (TextUtils.isEmpty(status.text)) {
                                status.text = ("[分享照片]");
                            }
                            if (renrenFeed.getAttachment() != null && renrenFeed.getAttachment().size() > 0) {
                                RenrenFeedAttachment attach;
                                for (RenrenFeedAttachment attachment : renrenFeed.getAttachment()) {
                                    attach = attachment;
                                    // The first "photo" attachment becomes retweeted_status with
                                    // its images. Its text is the outer feed's description.
                                    if (attach.media_type.equals("photo")) {
                                        status.media_type = (attach.media_type);
                                        status.retweeted_status = new Status();
                                        status.retweeted_status.id =
                                                (attach.media_id);
                                        status.retweeted_status.idstr = String.valueOf(attach.media_id);
                                        status.retweeted_status.bmiddle_pic = (attach.src);
                                        status.retweeted_status.original_pic = (attach.raw_src);
                                        status.retweeted_status.thumbnail_pic = (attach.src);
                                        status.retweeted_status.href = (attach.href);
                                        status.retweeted_status.text = (renrenFeed.getDescription());
                                        status.retweeted_status.user = (new Status.User());
                                        status.retweeted_status.user.id = String.valueOf(attach.owner_id);
                                        status.retweeted_status.user.name = String.valueOf(attach.owner_name);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        case 50: { // 分享视频
                            // Text fallback order is trace text, then prefix, then the "[分享视频]"
                            // placeholder.
                            if (renrenFeed.trace != null) {
                                status.text = (renrenFeed.trace.text);
                            } else {
                                status.text = (renrenFeed.getPrefix());
                            }
                            if (TextUtils.isEmpty(status.text)) {
                                status.text = ("[分享视频]");
                            }
                            status.href = (renrenFeed.href);

                            if (renrenFeed.getAttachment() != null && renrenFeed.getAttachment().size() > 0) {
                                for (RenrenFeedAttachment attachment : renrenFeed.getAttachment()) {
                                    // A "video" attachment creates retweeted_status keyed by the
                                    // feed's source_id, with every image size set to the
                                    // attachment's src.
                                    if (attachment.media_type.equals("video")) {
                                        status.media_type =(attachment.media_type);
                                        status.retweeted_status = new Status();
                                        status.retweeted_status.id = (renrenFeed.getSource_id());
                                        status.retweeted_status.idstr = String.valueOf(renrenFeed.getSource_id());
                                        status.retweeted_status.bmiddle_pic =
                                                (attachment.src);
                                        status.retweeted_status.original_pic =
                                                (attachment.src);
                                        status.retweeted_status.thumbnail_pic =
                                                (attachment.src);
                                        status.retweeted_status.href =
                                                (attachment.href);
                                        status.retweeted_status.text = (renrenFeed.getDescription());
                                        status.retweeted_status.user = (new Status.User());
                                        status.retweeted_status.user.id = String.valueOf(attachment.owner_id);
                                        status.retweeted_status.user.name = String.valueOf(attachment.owner_name);
                                        break;
                                    }
                                    // An "album" attachment puts its src on the outer status
                                    // instead of creating retweeted_status. Whichever of video or
                                    // album comes first ends the loop.
                                    if (attachment.media_type.equals("album")) {
                                        status.bmiddle_pic =
                                                (attachment.src);
                                        status.original_pic =
                                                (attachment.src);
                                        status.thumbnail_pic =
                                                (attachment.src);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        case 51: { // 分享链接
                            // Same text fallback as case 50.
                            if (renrenFeed.trace != null) {
                                status.text = (renrenFeed.trace.text);
                            } else {
                                status.text = (renrenFeed.getPrefix());
                            }
                            if (TextUtils.isEmpty(status.text)) {
                                status.text = ("[分享链接]");
                            }
                            status.href = (renrenFeed.href);
                            // retweeted_status is always built for a link share, whether or not
                            // there are attachments, and it is keyed by source_id.
                            status.retweeted_status = new Status();
                            status.retweeted_status.id =
                                    (renrenFeed.getSource_id());
                            status.retweeted_status.idstr = String.valueOf(renrenFeed.getSource_id());
                            status.retweeted_status.href = (renrenFeed.href);
                            status.retweeted_status.text =
                                    (getHrefTitle(renrenFeed.href, renrenFeed.getTitle()) + renrenFeed.getDescription());
                            if (renrenFeed.getAttachment() != null && renrenFeed.getAttachment().size() > 0) {
                                RenrenFeedAttachment attac;
                                for (RenrenFeedAttachment attachment : renrenFeed.getAttachment()) {
                                    attac = attachment;
                                    // A "link" attachment adds images and replaces the retweeted
                                    // href set just above with the attachment's own href.
                                    if (attac.media_type.equals("link")) {
                                        status.media_type =(attac.media_type);
                                        status.retweeted_status.bmiddle_pic = (attac.src);
                                        status.retweeted_status.original_pic = (attac.src);
                                        status.retweeted_status.thumbnail_pic = (attac.src);
                                        status.retweeted_status.href = (attac.href);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        case 52: // 分享音乐
                            // Unlike the other share cases, an empty trace text falls through to
                            // prefix instead of being used as is.
                            if (renrenFeed.trace != null && !TextUtils.isEmpty(renrenFeed.trace.text)) {
                                status.text = (renrenFeed.trace.text);
                            } else {
                                status.text = (renrenFeed.getPrefix());
                            }
                            if (TextUtils.isEmpty(status.text)) {
                                status.text = ("[分享音乐]");
                            }
                            status.href = (renrenFeed.href);
                            status.retweeted_status = new Status();
                            status.retweeted_status.id =
                                    (renrenFeed.getSource_id());
                            status.retweeted_status.idstr = String.valueOf(renrenFeed.getSource_id());
                            status.retweeted_status.href = (renrenFeed.href);
                            status.retweeted_status.text = (getHrefTitle(renrenFeed.href, renrenFeed.getTitle()) + renrenFeed.getDescription());
                            // The retweeted status shares the outer status's User object, so
                            // changing one author changes both.
                            status.retweeted_status.user =
                                    status.user;
                            if (renrenFeed.getAttachment() != null && renrenFeed.getAttachment().size() > 0) {
                                RenrenFeedAttachment attach;
                                for (RenrenFeedAttachment attachment : renrenFeed.getAttachment()) {
                                    attach = attachment;
                                    // An "audio" attachment replaces the retweeted href with the
                                    // attachment's src.
                                    if (attach.media_type.equals("audio")) {
                                        status.media_type = (attach.media_type);
                                        status.retweeted_status.href = (attach.src);
                                        break;
                                    }
                                }
                            }
                            break;
                    }
                    // The comment count is copied only when the item has a comments object, and it
                    // is cast to int.
                    if (renrenFeed.getComments() != null) {
                        status.comments_count =((int) renrenFeed.getComments().count);
                    }

                    if (!ignoreFeed) {
                        mlist.add(status);
                    }
                }
                // The normal path returns here. The error handling below runs only when Gson gives
                // null instead of a list.
                return mlist;
            }

            JSONObject object = new JSONObject(response);
            // Same error_msg extraction as in the other methods, with an extra check for token
            // expiry.
            if (!object.isNull("error_msg")) {
                ErrorMsg errorMsg = gson.fromJson(response, ErrorMsg.class);
                if (errorMsg.getError_msg() != null
                        && !"".equals(errorMsg.getError_msg())) {
                    holder.eMsg = errorMsg;
                }

                // 会话失效或token过期时更新人人账号的token状态
                if (errorMsg != null && (errorMsg.error_code == 450 || errorMsg.error_code == 2001
                        || errorMsg.error_code == 2002 || errorMsg.error_code == 10621
                        || errorMsg.error_msg.toLowerCase().contains("expired"))) {
                    // Marks the token for value 3 as expired when the code is 450, 2001, 2002 or
                    // 10621, or when the message contains "expired" in any letter case, for
                    // example "Token Expired".
                    Config.getUser().setSns_token_expired(3, true);
                }
            }

        } catch (Exception e) {
            // Runs when the reply was not a list, usually an error object. A reply that does not
            // parse as an object either is thrown out of this block, because it has no inner try.
            JSONObject object = new JSONObject(response);
            if (!object.isNull("error_msg")) {
                ErrorMsg errorMsg = gson.fromJson(response, ErrorMsg.class);
                if (errorMsg.getError_msg() != null
                        && !"".equals(errorMsg.getError_msg())) {
                    holder.eMsg = errorMsg;
                }

                if (errorMsg != null && (errorMsg.error_code == 450 || errorMsg.error_code == 2001
                        || errorMsg.error_code == 2002 || errorMsg.error_code == 10621
                        || errorMsg.error_msg.toLowerCase().contains("expired"))) {
                    Config.getUser().setSns_token_expired(3, true);
                }
            }
        }

        // Reached after the error branches, returning the empty list created at the start.
        return mlist;
    }

    /**
     * Wraps the title in a bold span followed by a line break. For example, "Trip" becomes <span
     * style="font-weight: bold"><b>Trip</b></span><br>, and a null title becomes the text "null".
     */
    private String getHrefTitle(String url, String title) {
        return "<span style=\"font-weight: bold\"><b>" + title + "</b></span><br>";
    }


    /**
     * 增加评论
     *
     * @param id      博客id
     * @param userId  博客的所属用户id
     * @param content 评论内容
     * @param replyId 支持字段，即被回复的评论的id
     * @param holder  如果出错, 错误信息会写入holder, 调用方可处理.
     */

    public boolean addBlogComment(String id, String userId, String content, String replyId, ErrorMsgHolder holder) {
        // Returns true only when the request completed and the reply had no error_msg. Every
        // exception is swallowed and returns false.
        boolean mResult = false;
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        params.put("content", content);
        params.put("format", "JSON");
        params.put("id", id);
        params.put("method", "blog.addComment");
        // The reply id is included only when it is non-empty. Its key rid still falls in
        // alphabetical order between method and type.
        if (replyId != null && !"".equals(replyId)) {
            params.put("rid", replyId);
        }
        params.put("type", "0");
        params.put("uid", userId);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            String resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            JSONObject object = new JSONObject(resStr);
            // An error reply fills the holder only when its message is non-empty, but the result
            // stays false either way.
            if (!object.isNull("error_msg")) {
                ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
                if (errorMsg.getError_msg() != null
                        && !"".equals(errorMsg.getError_msg())) {
                    holder.eMsg = errorMsg;
                }
            } else {
                mResult = true;
            }

        } catch (Exception e) {
        }
        return mResult;
    }

    /**
     * Adds a photo comment. The album id, photo id and reply id are each optional and left out
     * when null or empty, so the signed set of keys changes with the inputs.
     */
    public boolean addPhotoComment(String aid, String pid, String uid, String content, String rid, ErrorMsgHolder holder) {
        boolean mResult = false;
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        // Leaving a key out entirely, rather than sending it empty, keeps the signature string
        // matched to what is actually posted.
        if (aid != null && !"".equals(aid)) {
            params.put("aid", aid);
        }
        params.put("content", content);
        params.put("format", "JSON");
        params.put("method", "photos.addComment");
        if (pid != null && !"".equals(pid)) {
            params.put("pid", pid);
        }
        if (rid != null && !"".equals(rid)) {
            params.put("rid", rid);
        }
        params.put("type", "0");
        params.put("uid", uid);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            String resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            JSONObject object = new JSONObject(resStr);
            if (!object.isNull("error_msg")) {
                ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
                if (errorMsg.getError_msg() != null
                        && !"".equals(errorMsg.getError_msg())) {
                    holder.eMsg = errorMsg;
                }
            } else {
                mResult = true;
            }

        } catch (Exception e) {
        }
        return mResult;
    }

    /**
     * 获取日志评论列表
     *
     * @param blogId 日志id
     * @param userId 日志所属用户id
     * @param fromId 页码
     * @param limit  获取评论的个数
     * @param holder 如果出错, 错误信息会写入holder, 调用方可处理.
     */


    public List<RenrenBlogComment> getBlogComments(String blogId, String userId, String fromId, String limit, ErrorMsgHolder holder) {
        // fromId is sent as "page" and limit as "count". An error or failure returns the empty
        // list created here.
        List<RenrenBlogComment> list = new ArrayList<RenrenBlogComment>();
        String resStr = "";
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        params.put("count", limit);
        params.put("format", "JSON");
        params.put("id", blogId);
        params.put("method", "blog.getComments");
        params.put("page", fromId);
        params.put("uid", userId);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            // A normal reply is a JSON array of comments. An error object makes Gson throw, which
            // leads to the error parsing below.
            list = gson.fromJson(resStr,
                    new TypeToken<List<RenrenBlogComment>>() {
                    }.getType());
        } catch (Exception e) {
            // Parses the raw text again for error_msg. Non-JSON text such as the initial "" is
            // dropped silently.
            JSONObject object = null;
            try {
                object = new JSONObject(resStr);
                if (!object.isNull("error_msg")) {
                    Gson gson = new Gson();
                    ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
                    if (errorMsg.getError_msg() != null
                            && !"".equals(errorMsg.getError_msg())) {
                        holder.eMsg = errorMsg;
                    }
                }
            } catch (Exception e1) {
            }
        }
        return list;
    }

    /**
     * Pages through the comments on a photo. aid and pid are optional, as in addPhotoComment.
     */
    public List<RenrenComment> getPhotoComments(String aid, String pid, String uid, String page, String count,
                                                ErrorMsgHolder holder) {
        String resStr = "";
        List<RenrenComment> list = new ArrayList<RenrenComment>();
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        if (aid != null && !"".equals(aid)) {
            params.put("aid", aid);
        }
        params.put("count", count);
        params.put("format", "JSON");
        params.put("method", "photos.getComments");
        params.put("page", page);
        if (pid != null && !"".equals(pid)) {
            params.put("pid", pid);
        }
        params.put("uid", uid);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            list = gson.fromJson(resStr, new TypeToken<List<RenrenComment>>() {
            }.getType());
        } catch (Exception e) {
            JSONObject object = null;
            try {
                object = new JSONObject(resStr);
                if (!object.isNull("error_msg")) {
                    Gson gson = new Gson();
                    ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
                    if (errorMsg.getError_msg() != null
                            && !"".equals(errorMsg.getError_msg())) {
                        holder.eMsg = errorMsg;
                    }
                }
            } catch (Exception e1) {
            }
        }
        return list;
    }

    /**
     * 获取日志的具体信息
     *
     * @param id     日志id
     * @param uid    日志所属用户id
     * @param holder 如果出错, 错误信息会写入holder, 调用方可处理.
     */


    public RenrenBlog getBlog(String id, String uid, ErrorMsgHolder holder) {
        // Returns a blank RenrenBlog when the request or parse throws. The holder is filled only
        // when the Gson parse throws and the reply carries error_msg.
        String resStr = "";
        RenrenBlog blog = new RenrenBlog();
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        params.put("format", "JSON");
        params.put("id", id);
        params.put("method", "blog.get");
        params.put("uid", uid);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            // The reply is mapped onto one RenrenBlog object. An object-shaped reply usually
            // parses without throwing, so it does not reach the catch.
            blog = gson.fromJson(resStr, RenrenBlog.class);
        } catch (Exception e) {
            JSONObject object = null;
            try {
                object = new JSONObject(resStr);
                if (!object.isNull("error_msg")) {
                    Gson gson = new Gson();
                    ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
                    if (errorMsg.getError_msg() != null
                            && !"".equals(errorMsg.getError_msg())) {
                        holder.eMsg = errorMsg;
                    }
                }
            } catch (Exception e1) {
            }
        }
        return blog;
    }

    /**
     * 获取用户资料
     *
     * @param uid    用户id
     * @param holder 如果出错, 错误信息会写入holder, 调用方可处理.
     */

    public RenrenUserInfo getUserInfo(String uid, ErrorMsgHolder holder) {
        // Fetches one user's profile with the fields in UserInfoFiles. getAccessToken also calls
        // it, with a null holder, right after storing a new token.
        String resStr = "";
        RenrenUserInfo userInfo = new RenrenUserInfo();
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        params.put("fields", UserInfoFiles);
        params.put("format", "JSON");
        params.put("method", "users.getProfileInfo");
        params.put("uid", uid);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            // Replaces the blank RenrenUserInfo with the parsed object. If parsing throws, the
            // blank one is returned.
            userInfo = gson.fromJson(resStr, RenrenUserInfo.class);
        } catch (Exception e) {
            JSONObject object = null;
            try {
                object = new JSONObject(resStr);
                if (!object.isNull("error_msg")) {
                    Gson gson = new Gson();
                    ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
                    if (errorMsg.getError_msg() != null
                            && !"".equals(errorMsg.getError_msg())) {
                        holder.eMsg = errorMsg;
                    }
                }
            } catch (Exception e1) {
            }
        }
        return userInfo;
    }

    /**
     * Batch form of getUserInfo: uids is sent unchanged as one "uids" value, and the reply is
     * expected to be an array.
     */
    public List<RenrenUserInfo> getUserInfos(String uids, ErrorMsgHolder holder) {
        String resStr = "";
        List<RenrenUserInfo> userInfos = new ArrayList<RenrenUserInfo>();
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        params.put("fields", UserInfoFiles);
        params.put("format", "JSON");
        params.put("method", "users.getInfo");
        params.put("uids", uids);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            userInfos = gson.fromJson(resStr, new TypeToken<List<RenrenUserInfo>>() {
            }.getType());
        } catch (Exception e) {
            JSONObject object = null;
            try {
                object = new JSONObject(resStr);
                if (!object.isNull("error_msg")) {
                    Gson gson = new Gson();
                    ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
                    if (errorMsg.getError_msg() != null
                            && !"".equals(errorMsg.getError_msg())) {
                        holder.eMsg = errorMsg;
                    }
                }
            } catch (Exception e1) {
            }
        }
        return userInfos;
    }

    /**
     * 判断两个用户之间是否是好友关系
     *
     * @param uid1 用户id
     * @param uid2 用户id
     */

    @SneakyThrows
    public boolean areFriends(String uid1, String uid2, ErrorMsgHolder holder) {
        // Returns true when any pair in the reply reports are_friends equal to 1. There is no try
        // block, so network and JSON errors are rethrown through @SneakyThrows instead of being
        // stored in the holder.
        boolean mReturn = false;
        String resStr = "";
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        params.put("format", "JSON");
        params.put("method", "friends.areFriends");
        params.put("uids1", uid1);
        params.put("uids2", uid2);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
        resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
        // The reply must be a JSON array. An error object makes this constructor throw out of the
        // method.
        JSONArray jsonArray = new JSONArray(resStr);
        int i = 0;
        while (i < jsonArray.length()) {
            JSONObject object = new JSONObject(jsonArray.get(i).toString());
            // Stops at the first entry equal to 1. An empty array, or entries that are all 0, give
            // false.
            if (object.getInt("are_friends") == 1) {
                mReturn = true;
                break;
            }
            i++;
        }
        return mReturn;
    }


    /**
     * 获取新鲜事列表中的一个单独的新鲜事内容
     *
     * @param sourceId 新鲜事id
     * @param userId   新鲜事所属用户id
     * @param holder   如果出错, 错误信息会写入holder, 调用方可处理.
     */

    public RenrenStatus getStatus(String sourceId, String userId, ErrorMsgHolder holder) {
        // Reads one status by owner_id and status_id. A failure returns a blank RenrenStatus.
        String resStr = "";
        RenrenStatus status = new RenrenStatus();
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        params.put("format", "JSON");
        params.put("method", "status.get");
        params.put("owner_id", userId);
        params.put("status_id", sourceId);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            status = gson.fromJson(resStr, RenrenStatus.class);
        } catch (Exception e) {
            JSONObject object = null;
            try {
                object = new JSONObject(resStr);
                if (!object.isNull("error_msg")) {
                    Gson gson = new Gson();
                    ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
                    if (errorMsg.getError_msg() != null
                            && !"".equals(errorMsg.getError_msg())) {
                        holder.eMsg = errorMsg;
                    }
                }
            } catch (Exception e1) {
            }
        }
        return status;
    }

    /**
     * 获取用户新鲜事评论
     *
     * @param status_id 新鲜事id
     * @param userId    用户id
     * @param fromId    页码
     * @param limit     获取评论的个数
     * @param holder    如果出错, 错误信息会写入holder, 调用方可处理.
     */

    public List<RenrenComment> getStatusComments(String status_id, String userId, String fromId, String limit, ErrorMsgHolder holder) {
        // Reads a status's comments. fromId is sent as "page" and limit as "count", and the method
        // name sent is "status.getComment".
        String resStr = "";
        List<RenrenComment> list = new ArrayList<RenrenComment>();
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        params.put("count", limit);
        params.put("format", "JSON");
        params.put("method", "status.getComment");
        params.put("owner_id", userId);
        params.put("page", fromId);
        params.put("status_id", status_id);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            list = gson.fromJson(resStr, new TypeToken<List<RenrenComment>>() {
            }.getType());
        } catch (Exception e) {
            JSONObject object = null;
            try {
                object = new JSONObject(resStr);
                if (!object.isNull("error_msg")) {
                    Gson gson = new Gson();
                    ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
                    if (errorMsg.getError_msg() != null
                            && !"".equals(errorMsg.getError_msg())) {
                        holder.eMsg = errorMsg;
                    }
                }
            } catch (Exception e1) {
            }
        }
        return list;
    }

    /**
     * 获取用户照片列表
     *
     * @param pids   照片id列表, 为空时按相册获取
     * @param userId 照片所属用户id
     * @param aid    相册id
     * @param page   页码
     * @param limit  获取照片的个数
     * @param holder 如果出错, 错误信息会写入holder, 调用方可处理.
     */

    public List<RenrenPhoto> getPhotos(String pids, String userId, String aid, String page, String limit, ErrorMsgHolder holder) {
        // Works in two modes. With pids set it fetches those photos by id. Otherwise it pages
        // through album aid using page and count. uid is sent in both modes.
        String resStr = "";
        List<RenrenPhoto> list = new ArrayList<RenrenPhoto>();
        ParamList params = new ParamList();
        // Each branch puts its keys in alphabetical order. uid and v, added after the branch,
        // still sort after every key in either branch.
        if (pids != null && !"".equals(pids)) {
            params.put("access_token", access_token);
            params.put("format", "JSON");
            params.put("method", "photos.get");
            params.put("pids", pids);
        } else {
            params.put("access_token", access_token);
            params.put("aid", aid);
            params.put("count", limit);
            params.put("format", "JSON");
            params.put("method", "photos.get");
            params.put("page", page);
        }
        // uid is sent whatever mode was chosen.
        params.put("uid", userId);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            list = gson.fromJson(resStr,
                    new TypeToken<List<RenrenPhoto>>() {
                    }.getType());
        } catch (Exception e) {
            JSONObject object = null;
            try {
                object = new JSONObject(resStr);
                if (!object.isNull("error_msg")) {
                    Gson gson = new Gson();
                    ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
                    if (errorMsg.getError_msg() != null
                            && !"".equals(errorMsg.getError_msg())) {
                        holder.eMsg = errorMsg;
                    }
                }
            } catch (Exception e1) {
            }
        }
        return list;
    }

    /**
     * 发布新鲜事
     *
     * @param name        名称
     * @param description 描述
     * @param url         链接
     * @param image       图片地址
     */
    public void publishFeed(String name, String description, String url, String image) {
        // Publishes a feed item and ignores the reply and every exception, so the caller cannot
        // tell whether it worked.
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        params.put("description", description);
        params.put("format", "JSON");
        params.put("image", image);
        params.put("method", "feed.publishFeed");
        params.put("name", name);
        params.put("url", url);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
        } catch (Exception e) {
        }
    }

    /**
     * 转发状态
     *
     * @param segmentText 转发时附加的内容
     * @param forwardId   所转发的状态id
     * @param userId      原状态所对应的user id
     * @param holder      如果出错, 错误信息会写入holder, 调用方可处理.
     */

    public boolean statusFrward(String segmentText, String forwardId, String userId, ErrorMsgHolder holder) {
        // Forwards a status with extra text. Returns true only for a reply that contains "id" and
        // has no error_msg.
        boolean mResult = false;
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        params.put("format", "JSON");
        params.put("forward_id", forwardId);
        params.put("forward_owner", userId);
        params.put("method", "status.forward");
        params.put("status", segmentText);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        String resStr = "";
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            // A contains check on the raw text: any reply with the substring "id" and no error_msg
            // passes.
            if (resStr.contains("id") && new JSONObject(resStr).isNull("error_msg")) {
                mResult = true;
            } else {
                // Throwing here sends a failed reply into the catch below, which reads its
                // error_msg into the holder. A reply without error_msg just returns false.
                throw new IllegalStateException(resStr);
            }
        } catch (Exception e) {
            JSONObject object = null;
            try {
                object = new JSONObject(resStr);
                if (!object.isNull("error_msg")) {
                    Gson gson = new Gson();
                    ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
                    if (errorMsg.getError_msg() != null
                            && !"".equals(errorMsg.getError_msg())) {
                        holder.eMsg = errorMsg;
                    }
                }
            } catch (Exception e1) {
            }
        }
        return mResult;
    }

    /**
     * 给分享添加评论
     *
     * @param shareId  分享id
     * @param userId   分享所属用户id
     * @param content  评论内容
     * @param toUserId 被回复的用户id
     * @param holder   如果出错, 错误信息会写入holder, 调用方可处理.
     */
    public boolean addShareComment(String shareId, String userId, String content, String toUserId, ErrorMsgHolder holder) {
        // Comments on a share, with to_user_id marking the user being replied to. Success means
        // the reply had no error_msg.
        boolean mResult = false;
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        params.put("content", content);
        params.put("format", "JSON");
        params.put("method", "share.addComment");
        params.put("share_id", shareId);
        params.put("to_user_id", toUserId);
        params.put("user_id", userId);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            String resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            JSONObject object = new JSONObject(resStr);
            if (!object.isNull("error_msg")) {
                ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
                if (errorMsg.getError_msg() != null
                        && !"".equals(errorMsg.getError_msg())) {
                    holder.eMsg = errorMsg;
                }
            } else {
                mResult = true;
            }

        } catch (Exception e) {
        }
        return mResult;
    }

    /**
     * 给好友新鲜事添加评论
     *
     * @param statusId 新鲜事ID
     * @param ownerId  新鲜事所有者ID
     * @param content  评论内容
     * @param rid      被回复的评论ID, 可为空
     * @param holder   如果出错, 错误信息会写入holder, 调用方可处理.
     */
    public boolean addStatusComment(String statusId, String ownerId, String content, String rid, ErrorMsgHolder holder) {
        // Comments on a status. rid is left out when null or empty, and success means the reply
        // had no error_msg.
        boolean mResult = false;
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        params.put("content", content);
        params.put("format", "JSON");
        params.put("method", "status.addComment");
        params.put("owner_id", ownerId);
        if (rid != null && !"".equals(rid)) {
            params.put("rid", rid);
        }
        params.put("status_id", statusId);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            String resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            JSONObject object = new JSONObject(resStr);
            if (!object.isNull("error_msg")) {
                ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
                if (errorMsg.getError_msg() != null
                        && !"".equals(errorMsg.getError_msg())) {
                    holder.eMsg = errorMsg;
                }
            } else {
                mResult = true;
            }

        } catch (Exception e) {
        }
        return mResult;
    }

    /**
     * 获取分享的评论
     *
     * @param shareId 分享id
     * @param userId  分享所属用户id
     * @param fromId  页码
     * @param limit   获取评论的个数
     * @param holder  如果出错, 错误信息会写入holder, 调用方可处理.
     */
    public RenrenShareComments getShareComments(String shareId, String userId, String fromId, String limit, ErrorMsgHolder holder) {
        // Reads one page of a share's comments into a RenrenShareComments object. Failure returns
        // the blank one created here.
        String resStr = "";
        RenrenShareComments shareComments = new RenrenShareComments();
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        // call_id is the current time in milliseconds. It is signed with the rest, and its key
        // falls between access_token and count in sorted order.
        params.put("call_id", String.valueOf(System.currentTimeMillis()));
        params.put("count", limit);
        params.put("format", "JSON");
        params.put("method", "share.getComments");
        params.put("page", fromId);
        params.put("share_id", shareId);
        params.put("user_id", userId);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            shareComments = gson.fromJson(resStr, RenrenShareComments.class);
        } catch (Exception e) {
            JSONObject object = null;
            try {
                object = new JSONObject(resStr);
                if (!object.isNull("error_msg")) {
                    Gson gson = new Gson();
                    ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
                    if (errorMsg.getError_msg() != null
                            && !"".equals(errorMsg.getError_msg())) {
                        holder.eMsg = errorMsg;
                    }
                }
            } catch (Exception e1) {
            }
        }
        return shareComments;
    }

    /**
     * 添加好友
     *
     * @param userId 好友ID
     * @param reason 好友请求原因(未使用, 固定发送"reason")
     * @param holder 如果出错, 错误信息会写入holder, 调用方可处理.
     */
    public void addFriend(String userId, String reason, ErrorMsgHolder holder) {
        // Sends a friend request. The reason argument is ignored and the fixed text "reason" is
        // sent instead.
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        params.put("format", "JSON");
        params.put("method", "requests.sendFriendRequest");
        params.put("reason", "reason");
        params.put("uid", userId);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            String resStr = "";
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            resStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            // Every reply is mapped as an ErrorMsg. A success reply without error_msg leaves the
            // getter null, and the holder untouched.
            ErrorMsg errorMsg = gson.fromJson(resStr, ErrorMsg.class);
            if (errorMsg.getError_msg() != null
                    && !"".equals(errorMsg.getError_msg())) {
                holder.eMsg = errorMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享链接或视频
     *
     * @param type     分享类型
     * @param ugcId    id
     * @param userId   用户ID
     * @param shareUrl 分享URL, 为空时不传
     * @param comment  在转发页面上显示的文字
     * @param holder   如果出错, 错误信息会写入holder, 调用方可处理.
     */

    public void addShare(String type, String ugcId, String userId, String shareUrl, String comment, ErrorMsgHolder holder) {
        // Shares content of the given type and ugc id. The url is sent only when shareUrl is
        // non-empty.
        ParamList params = new ParamList();
        params.put("access_token", access_token);
        params.put("comment", comment);
        params.put("format", "JSON");
        params.put("method", "share.share");
        params.put("type", type);
        params.put("ugc_id", ugcId);
        // "".endsWith(shareUrl) is true only for an empty shareUrl, so the check adds url only for
        // non-empty values. For example, "a" gives false, negated to true.
        if (shareUrl != null && !"".endsWith(shareUrl)) {
            params.put("url", shareUrl);
        }
        params.put("user_id", userId);
        params.put("v", "1.0");
        params.put("sig", getSignature(params));
        List<BasicNameValuePair> postparams = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < params.size(); i++) {
            postparams.add(new BasicNameValuePair(params.getKey(i), params
                    .getValue(i)));
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postparams, HTTP.UTF_8);
            String responseStr = MDroidCore.getHttpClient().post(BASE_URL, entity).execute().readBody();
            Gson gson = new Gson();
            JSONObject object = new JSONObject(responseStr);
            if (!object.isNull("error_msg")) {
                ErrorMsg errorMsg = gson.fromJson(responseStr, ErrorMsg.class);
                if (errorMsg.getError_msg() != null
                        && !"".equals(errorMsg.getError_msg())) {
                    holder.eMsg = errorMsg;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算api接口授权所需的signature: 按顺序拼接所有key=value, 加上secret后取MD5
     *
     * @param params 已按key排序的参数
     */
    public String getSignature(ParamList params) {
        // The signature relies on the list already being sorted by key. Every method here puts its
        // keys alphabetically for that reason, and adds sig only after signing.
        StringBuffer baseString = new StringBuffer();
        for (int i = 0; i < params.size(); i++) {
            // Pairs are joined with no separator. For example, format=JSON and v=1.0 give
            // "format=JSONv=1.0".
            baseString.append(params.getKey(i) + "=" + params.getValue(i));
        }
        // The secret is appended once at the end, before hashing.
        baseString.append(RENREN_SECRET);
        String result = null;
        try {
            // Hashes the UTF-8 bytes, so parameters with Chinese text are signed the same way they
            // are sent in the UTF-8 form body.
            result = getMD5(baseString.toString().getBytes("UTF-8"));

        } catch (Exception e) {

        }
        // null if encoding or hashing threw. The callers then put a null sig into the request.
        return result;
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters, one character per 4-bit nibble,
     * leading zeros included.
     */
    private static String getMD5(final byte[] b) {
        try {
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            final StringBuffer sb = new StringBuffer();
            for (final byte temp : md5.digest(b)) {
                // Masking before the shift avoids sign extension: byte -91 (0xA5) becomes int
                // 0xFFFFFFA5, and & 0xf0 with >>> 4 gives 0xA, so the byte is written "a5". Byte
                // 0x05 is written "05".
                sb.append(Integer.toHexString((temp & 0xf0) >>> 4));
                sb.append(Integer.toHexString(temp & 0xf));
            }
            return sb.toString();
        } catch (final Exception e) {
            // An unavailable digest algorithm becomes an unchecked exception, which getSignature's
            // catch then turns into a null signature.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

}
