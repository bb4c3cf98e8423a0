package com.obvezo.core.weibo;

import com.obvezo.core.ResponseCallback;
import com.obvezo.core.bean.SnsCommentLine;

/**
 * Gets a comment line from the Tencent owner and passes it to the listener, which must be
 * non-null; a null result is passed on unchanged.
 */
class SnsCommentShowTask
  implements Runnable
{
  final TencentWeiboApi owner;
  private final String commentId;
  private final boolean flag;
  private final ResponseCallback listener;

  SnsCommentShowTask(TencentWeiboApi paramTencentWeiboApi, String paramString, boolean paramBoolean, ResponseCallback paramOnResponseListener)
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
