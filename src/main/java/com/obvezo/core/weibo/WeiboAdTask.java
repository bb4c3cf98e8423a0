package com.obvezo.core.weibo;

import android.content.Context;

/**
 * An auth dialog subclass whose only addition is a reference to the owning TencentWeiboApi.
 */
class WeiboAdTask extends AuthDialog
{
  final TencentWeiboApi owner;

  WeiboAdTask(TencentWeiboApi paramTencentWeiboApi, Context paramContext, SnsApi paramMDroidWeiboApi, int paramInt)
  {
    super(paramContext, paramMDroidWeiboApi, paramInt);
    this.owner = paramTencentWeiboApi;
  }
}
