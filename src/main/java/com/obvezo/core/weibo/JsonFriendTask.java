/*
 * Posts params as a UTF-8 form body to FRIEND_ADD_URL through the shared MDroidCore HTTP client
 * and reads the ret field of the JSON reply to choose between the callback's onSuccess and onFail,
 * both given the raw body. The callback may be null; the request and parse still run.
 */
package com.obvezo.core.weibo;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONException;
import org.json.JSONObject;

import com.obvezo.core.MDroidCore;
import com.obvezo.core.util.Logger2;

import so.contacts.hub.core.Config;

class JsonFriendTask
  implements Runnable
{
  final TencentWeiboApi owner;
  private final List params;
  private final Config.CallBack callback;

  JsonFriendTask(TencentWeiboApi owner, List params, Config.CallBack callback)
  {
    this.owner = owner;
    this.params = params;
    this.callback = callback;
  }

  public void run() {
    try {
      String json = MDroidCore.getHttpClient()
              .post(ApiKeys.FRIEND_ADD_URL, 
                      new UrlEncodedFormEntity(this.params, "UTF-8"))
              .execute().readBody();
      // A nonzero ret is reported through onFail with the response body. A
      // missing ret throws a JSONException and is reported as a failure.
      if ((new JSONObject(json).getInt("ret") == 0) && 
              (this.callback != null)) {
        this.callback.onSuccess(json);
      } else if (this.callback != null) {
        this.callback.onFail(json);
      }

    // The body is logged only after the callback has been told, and not at all when parsing threw.
    Logger2.d("CreatFreand", json);
    } catch (ConnectException e) {
        if (this.callback != null) 
            this.callback.onFail("网络链接不可用");
    } catch (IOException e) {
      if (this.callback != null) 
            this.callback.onFail("网络链接不可用");
    }catch (JSONException e){
        if (this.callback != null) 
            this.callback.onFail("网络链接不可用");
        }
  }
}
