/*
 * Collects the optional query values for a timeline request and converts them to a string map with
 * toParams. Every field starts from a static default, -1 for numbers and an empty string for text,
 * and toParams skips a numeric field while it is negative, so only values of zero or more reach
 * the request. Several fields map to keys with other names: sinceCursor to START_TIME, maxCursor
 * to END_TIME and ownerId to UID.
 */
package com.obvezo.core.weibo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TimelineParams
  implements Serializable
{
  private static String defaultAppKey = "";
  private static int defaultCount = -1;
  private static long defaultSinceId = -1L;
  private static long defaultMaxId = -1L;
  private static String defaultText = "";
  private static String defaultSource = "";
  private static int defaultPage = -1;
  private static int defaultFeature = -1;

  private static int defaultTrimUser = -1;
  private static long defaultCursor = -1L;
  private static int defaultFilter = -1;
  private static int defaultBaseApp = -1;
  private static long defaultSinceCursor = -1L;
  private static long defaultMaxCursor = -1L;
  private static long defaultOwnerId = -1L;
  private static long defaultPageSize = -1L;
  private String appKey = defaultAppKey;

  private int count = defaultCount;
  private long sinceId = defaultSinceId; private long maxId = defaultMaxId;
  private String text = defaultText; private String source = defaultSource;
  private int page = defaultPage;
  private int feature = defaultFeature;
  private int trimUser = defaultTrimUser; private int filter = defaultFilter;
  private long cursor = defaultCursor; private long sinceCursor = defaultSinceCursor;
  private long maxCursor = defaultMaxCursor; private long ownerId = defaultOwnerId;
  private long pageSize = defaultPageSize;

  private int baseApp = defaultBaseApp;

  public Map<String, String> toParams() {
    Map<String, String> params = new HashMap<String, String>();

    MapUtils.putIfNotEmpty(params, ApiKeys.APP_KEY, this.appKey);

    // For example setCount(20) yields a COUNT entry of "20", setCount(0) yields "0", and the
    // default -1 or any other negative count leaves the key out.
    if (this.count >= 0) {
      params.put(ApiKeys.COUNT, Integer.toString(this.count));
    }

    // Because the check is >= 0 rather than > 0, an id of 0 is still sent.
    if (this.sinceId >= 0L) {
      params.put(ApiKeys.SINCE_ID, Long.toString(this.sinceId));
    }

    if (this.maxId >= 0L) {
      params.put(ApiKeys.MAX_ID, Long.toString(this.maxId));
    }

    MapUtils.putIfNotEmpty(params, ApiKeys.TEXT, this.text);

    MapUtils.putIfNotEmpty(params, ApiKeys.SOURCE, this.source);

    if (this.page >= 0) {
      params.put(ApiKeys.PAGE, Integer.toString(this.page));
    }

    if (this.feature >= 0) {
      params.put(ApiKeys.FEATURE, Integer.toString(this.feature));
    }

    if (this.trimUser >= 0) {
      params.put(ApiKeys.TRIM_USER, Integer.toString(this.trimUser));
    }

    if (this.filter >= 0) {
      params.put(ApiKeys.FILTER, Integer.toString(this.filter));
    }

    if (this.cursor >= 0L) {
      params.put(ApiKeys.CURSOR, Long.toString(this.cursor));
    }

    // baseApp is an int widened to long for Long.toString, which gives the same digits
    // Integer.toString would.
    if (this.baseApp >= 0) {
      params.put(ApiKeys.BASE_APP, Long.toString(this.baseApp));
    }

    if (this.sinceCursor >= 0L) {
      params.put(ApiKeys.START_TIME, Long.toString(this.sinceCursor));
    }

    if (this.maxCursor >= 0L) {
      params.put(ApiKeys.END_TIME, Long.toString(this.maxCursor));
    }

    // Nothing in this class changes ownerId or pageSize from -1, so unless set some other way
    // these checks leave UID and PAGE_SIZE out of the map.
    if (this.ownerId >= 0L) {
      params.put(ApiKeys.UID, Long.toString(this.ownerId));
    }

    if (this.pageSize >= 0L) {
      params.put(ApiKeys.PAGE_SIZE, Long.toString(this.pageSize));
    }

    return params;
  }

  /**
   * Setters store the value unchecked; passing a negative number is how a caller returns a numeric
   * field to being omitted.
   */
  public void setCount(int count)
  {
    this.count = count;
  }

  public void setSinceId(long sinceId)
  {
    this.sinceId = sinceId;
  }

  public void setAppKey(String appKey)
  {
    this.appKey = appKey;
  }

  public void setPage(int page)
  {
    this.page = page;
  }

  public void setMaxId(long maxId)
  {
    this.maxId = maxId;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public void setFeature(int feature)
  {
    this.feature = feature;
  }

  public void setSinceCursor(long sinceCursor)
  {
    this.sinceCursor = sinceCursor;
  }

  public void setTrimUser(int trimUser)
  {
    this.trimUser = trimUser;
  }

  public void setMaxCursor(long maxCursor)
  {
    this.maxCursor = maxCursor;
  }
  /**
   * A negative baseApp drops BASE_APP from toParams, the same as never calling this.
   */
  public void setBaseApp(int baseApp) {
    this.baseApp = baseApp;
  }
}
