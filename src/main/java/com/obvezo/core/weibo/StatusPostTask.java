/*
 * Posts params as a UTF-8 form body to the Sina API's statuses/update.json when run. The reply
 * body is read and thrown away, and connection or I/O errors are caught silently, so success is
 * never reported.
 */
package com.obvezo.core.weibo;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;

import com.obvezo.core.MDroidCore;

class StatusPostTask
  implements Runnable
{
  final WeiboClient owner;
  private final List params;

  StatusPostTask(WeiboClient owner, List params)
  {
    this.owner = owner;
    this.params = params;
  }

  public void run() {
      try {
      MDroidCore.getHttpClient()
              .post(ApiKeys.SINA_API + "statuses/update.json", 
                      new UrlEncodedFormEntity(this.params, "UTF-8"))
              .execute().readBody();
    } catch (ConnectException e) {
    } catch (IOException e) {
    }
  }
}
