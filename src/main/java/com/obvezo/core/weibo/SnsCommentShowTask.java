/*
 * When run, fetches comments of statusId from the TencentWeiboApi owner, with firstPage passed
 * through unchanged, and delivers the result to listener.onResult on the same thread; listener
 * must be non-null.
 */
package com.obvezo.core.weibo;

import com.obvezo.core.ResponseCallback;

class SnsCommentShowTask
  implements Runnable
{
  final TencentWeiboApi owner;
  private final String statusId;
  private final boolean firstPage;
  private final ResponseCallback listener;

  SnsCommentShowTask(TencentWeiboApi owner, String statusId, boolean firstPage, ResponseCallback listener)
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
