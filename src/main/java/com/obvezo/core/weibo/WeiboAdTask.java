/*
 * Builds an AuthDialog from context, provider and mode unchanged, adding only a reference to the
 * owning TencentWeiboApi.
 */
package com.obvezo.core.weibo;

import android.content.Context;

class WeiboAdTask extends AuthDialog
{
  final TencentWeiboApi owner;

  WeiboAdTask(TencentWeiboApi owner, Context context, SnsApi provider, int mode)
  {
    super(context, provider, mode);
    this.owner = owner;
  }
}
