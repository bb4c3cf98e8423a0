/*
 * Subclasses Guava's TypeToken so that the generic type Map<String, String> is available at
 * runtime.
 */
package com.obvezo.core.weibo;

import com.google.common.reflect.TypeToken;

import java.util.Map;

class MapTypeToken extends TypeToken<Map<String, String>>
{
  final TencentWeiboApi owner;

  MapTypeToken(TencentWeiboApi owner)
  {
    this.owner = owner;
  }
}
