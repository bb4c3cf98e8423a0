package com.obvezo.core.weibo;

import com.obvezo.core.ResponseCallback;
import com.obvezo.core.bean.SnsCommentLine;

/**
 * Fetches a comment line through the owning client and hands it to the listener. The listener must
 * not be null, and it gets whatever getComment returns, including null.
 */
class SnsCommentFetchTask
  implements Runnable
{
  final WeiboClient owner;
  private final String commentId;
  private final boolean flag;
  private final ResponseCallback listener;

  SnsCommentFetchTask(WeiboClient paramWeiboClient, String paramString, boolean paramBoolean, ResponseCallback paramOnResponseListener)
  {
    this.owner = paramWeiboClient;
    this.commentId = paramString;
    this.flag = paramBoolean;
    this.listener = paramOnResponseListener;
  }

  public void run() {
    SnsCommentLine localSnsCommentLine = this.owner.getComment(this.commentId, this.flag);
    this.listener.onResult(localSnsCommentLine);
  }
}
