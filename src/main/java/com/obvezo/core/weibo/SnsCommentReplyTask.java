/*
 * Bound to a TencentWeiboApi, run asks owner.getComment for statusId and firstPage and passes the
 * result to listener.onResult, which must not be null.
 */
package com.obvezo.core.weibo;

import com.obvezo.core.ResponseCallback;

class SnsCommentReplyTask
  implements Runnable
{
  final TencentWeiboApi owner;
  private final String statusId;
  private final boolean firstPage;
  private final ResponseCallback listener;

  SnsCommentReplyTask(TencentWeiboApi owner, String statusId, boolean firstPage, ResponseCallback listener)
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
