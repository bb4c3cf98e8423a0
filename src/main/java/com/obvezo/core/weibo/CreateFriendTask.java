/*
 * Posts params as a UTF-8 form body to the Sina API's friendships/create.json through the shared
 * MDroidCore HTTP client, then reports the outcome to an optional callback. Connection, I/O and
 * JSON errors all reach onFail with the same fixed message.
 */
package com.obvezo.core.weibo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obvezo.core.MDroidCore;
import com.obvezo.core.bean.TimeLine;
import com.obvezo.core.util.Logger2;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;

import so.contacts.hub.core.Config;

class CreateFriendTask
  implements Runnable
{
  final WeiboClient owner;
  private final List params;
  private final Config.CallBack callback;

  CreateFriendTask(WeiboClient owner, List params, Config.CallBack callback)
  {
    this.owner = owner;
    this.params = params;
    this.callback = callback;
  }

  public void run() {
    try {
      TimeLine line;
      String json = MDroidCore.getHttpClient()
              .post(ApiKeys.SINA_API + "friendships/create.json",
                      new UrlEncodedFormEntity(this.params, "UTF-8"))
              .execute().readBody();
      if (this.callback != null)
      {
        line = new Gson().fromJson(json, TimeLine.class);
        // Only a non-empty error_code counts as failure; a null parse result or a reply without
        // error_code takes the success path and hands over the raw JSON.
        if ((line != null) && (!TextUtils.isEmpty(line.error_code)))
          this.callback.onFail(line.error);
        else {
          this.callback.onSuccess(json);
        }
      }
      Logger2.d("CreatFreand", json);
    } catch (ConnectException e) {
      if (this.callback != null) {
        this.callback.onFail("网络链接不可用");
      }
    } catch (IOException e) {
      if (this.callback != null)
        this.callback.onFail("网络链接不可用");
    } catch (JsonParseException e) {
      if (this.callback != null)
        this.callback.onFail("网络链接不可用");
    }
  }
}
