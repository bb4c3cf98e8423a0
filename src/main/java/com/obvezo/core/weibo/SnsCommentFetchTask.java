/*
 * Runs owner.getComment for statusId and firstPage on the calling thread and hands whatever it
 * returns straight to listener.onResult; a null listener throws when run.
 */
package com.obvezo.core.weibo;

import com.obvezo.core.ResponseCallback;

class SnsCommentFetchTask
  implements Runnable
{
  final WeiboClient owner;
  private final String statusId;
  private final boolean firstPage;
  private final ResponseCallback listener;

  SnsCommentFetchTask(WeiboClient owner, String statusId, boolean firstPage, ResponseCallback listener)
  {
    this.owner = owner;
    this.statusId = statusId;
    this.firstPage = firstPage;
    this.listener = listener;
  }

  public void run() {
    this.listener.onResult(this.owner.getComment(this.statusId, this.firstPage));
  }
}
