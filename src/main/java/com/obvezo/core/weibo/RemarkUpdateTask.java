/*
 * Posts params as a UTF-8 form body to the Sina API's friendships/remark/update.json and logs the
 * reply body. Connection and I/O errors are swallowed, so a failed update leaves no trace and
 * reaches no caller.
 */
package com.obvezo.core.weibo;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;

import com.obvezo.core.MDroidCore;
import com.obvezo.core.util.Logger2;

class RemarkUpdateTask
  implements Runnable
{
  final WeiboClient owner;
  private final List params;

  RemarkUpdateTask(WeiboClient owner, List params)
  {
    this.owner = owner;
    this.params = params;
  }

  public void run() {
    try {
      Logger2.d("RemarkUpdate", 
              MDroidCore.getHttpClient()
              .post(ApiKeys.SINA_API + "friendships/remark/update.json", 
                      new UrlEncodedFormEntity(this.params, "UTF-8"))
              .execute().readBody());
    } catch (ConnectException e) {
    } catch (IOException e) {
    }
  }
}
