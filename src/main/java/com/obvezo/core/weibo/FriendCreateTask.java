/*
 * Posts params as a UTF-8 form body to FRIEND_CREATE_URL through the shared MDroidCore HTTP client
 * and logs the reply. There is no callback: connection and I/O errors are caught and dropped, so
 * the caller learns nothing of the outcome.
 */
package com.obvezo.core.weibo;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;

import com.obvezo.core.MDroidCore;
import com.obvezo.core.util.Logger2;

class FriendCreateTask
  implements Runnable
{
  final TencentWeiboApi owner;
  private final List params;

  FriendCreateTask(TencentWeiboApi owner, List params)
  {
    this.owner = owner;
    this.params = params;
  }

  public void run() {
    try {
        String body = MDroidCore.getHttpClient()
          .post(ApiKeys.FRIEND_CREATE_URL,
                  new UrlEncodedFormEntity(this.params, "UTF-8"))
          .execute().readBody();
      Logger2.d("CreatFreand", body);
    } catch (ConnectException e) {
    } catch (IOException e) {
    }
  }
}
