package com.obvezo.core.weibo;

import com.obvezo.core.ResponseCallback;
import com.obvezo.core.bean.SnsCommentLine;

/**
 * Same flow as SnsCommentShowTask: it calls owner.getComment and hands the result, possibly null,
 * to a non-null listener.
 */
class SnsCommentReplyTask
  implements Runnable
{
  final TencentWeiboApi owner;
  private final String commentId;
  private final boolean flag;
  private final ResponseCallback listener;

  SnsCommentReplyTask(TencentWeiboApi paramTencentWeiboApi, String paramString, boolean paramBoolean, ResponseCallback paramOnResponseListener)
  {
    this.owner = paramTencentWeiboApi;
    this.commentId = paramString;
    this.flag = paramBoolean;
    this.listener = paramOnResponseListener;
  }

  public void run() {
    SnsCommentLine localSnsCommentLine = this.owner.getComment(this.commentId, this.flag);
    this.listener.onResult(localSnsCommentLine);
  }
}
