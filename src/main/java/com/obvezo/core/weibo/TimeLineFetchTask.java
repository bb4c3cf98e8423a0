package com.obvezo.core.weibo;

import com.obvezo.core.ResponseCallback;

/**
 * Loads a page of the repost timeline of status statusId through the owner, then passes the
 * result, possibly null, to the listener. A null listener throws.
 */
class TimeLineFetchTask
  implements Runnable
{
  final WeiboClient owner;
  private final String statusId;
  private final boolean firstPage;
  private final ResponseCallback listener;

  TimeLineFetchTask(WeiboClient owner, String statusId, boolean firstPage, ResponseCallback listener)
  {
    this.owner = owner;
    this.statusId = statusId;
    this.firstPage = firstPage;
    this.listener = listener;
  }

  public void run() {
    this.listener.onResult(this.owner.getRepostTimeline(this.statusId, this.firstPage));
  }
}
