package com.obvezo.core.weibo;

import com.obvezo.core.ResponseCallback;
import com.obvezo.core.bean.TimeLine;

/**
 * Loads a repost timeline for userId through the owner, then passes the result, possibly null, to
 * the listener. A null listener throws.
 */
class TimeLineFetchTask
  implements Runnable
{
  final WeiboClient owner;
  private final String userId;
  private final boolean flag;
  private final ResponseCallback listener;

  TimeLineFetchTask(WeiboClient paramWeiboClient, String paramString, boolean paramBoolean, ResponseCallback paramOnResponseListener)
  {
    this.owner = paramWeiboClient;
    this.userId = paramString;
    this.flag = paramBoolean;
    this.listener = paramOnResponseListener;
  }

  public void run() {
    TimeLine localTimeLine = this.owner.getRepostTimeline(this.userId, this.flag);
    this.listener.onResult(localTimeLine);
  }
}
