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

/**
 * Adds a friend and treats a response whose "ret" field is 0 as success.
 */
class JsonFriendTask
  implements Runnable
{
  final TencentWeiboApi owner;
  private final List params;
  private final Config.CallBack callback;

  JsonFriendTask(TencentWeiboApi paramTencentWeiboApi, List paramList, Config.CallBack paramCallBack)
  {
    this.owner = paramTencentWeiboApi;
    this.params = paramList;
    this.callback = paramCallBack;
  }

  public void run() {
    try {
      String str = MDroidCore.getHttpClient()
              .post(ApiKeys.FRIEND_ADD_URL, 
                      new UrlEncodedFormEntity(this.params, "UTF-8"))
              .execute().readBody();
      // A nonzero ret is reported through onFail with the response body. A
      // missing ret throws a JSONException and is reported as a failure.
      if ((new JSONObject(str).getInt("ret") == 0) && 
              (this.callback != null)) {
        this.callback.onSuccess(str);
      } else if (this.callback != null) {
        this.callback.onFail(str);
      }

    Logger2.d("CreatFreand", str);
    } catch (ConnectException localConnectException) {
        if (this.callback != null) 
            this.callback.onFail("网络链接不可用");
    } catch (IOException localIOException) {
      if (this.callback != null) 
            this.callback.onFail("网络链接不可用");
    }catch (JSONException e){
        if (this.callback != null) 
            this.callback.onFail("网络链接不可用");
        }
  }
}
