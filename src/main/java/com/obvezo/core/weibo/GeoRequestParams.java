/*
 * Holds the values for a geo request and turns them into a string map with toParams. Each field
 * starts from a static default that marks it as unset, and toParams omits numeric fields that
 * still hold such a marker. Only timestamp, appKey and token have setters.
 */
package com.obvezo.core.weibo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GeoRequestParams
  implements Serializable
{
  private static String defaultAppKey = "";
  private static String defaultToken = "";
  private static String defaultDeviceId = "";

  // 360 lies outside any valid coordinate range and marks an unset position
  private static double defaultLongitude = 360.0D;
  private static double defaultLatitude = 360.0D;

  /**
   * Unlike the other string defaults this one is non-empty, and no setter changes ipAddress, so
   * toParams passes this value to MapUtils.putIfNotEmpty on every call.
   */
  private static String defaultIpAddress = "203.0.113.89";
  private static String defaultAddress = "";
  private static String defaultLocationName = "";

  private static String defaultChannel = "";
  private static String defaultVersion = "";

  private static long defaultTimestamp = -1L;
  private static int defaultCount = -1;

  private String appKey = defaultAppKey;
  private String token = defaultToken;
  private String deviceId = defaultDeviceId;

  private double longitude = defaultLongitude;
  private double latitude = defaultLatitude;

  private String ipAddress = defaultIpAddress;
  private String address = defaultAddress;
  private String locationName = defaultLocationName;

  private String channel = defaultChannel;
  private String version = defaultVersion;

  private long timestamp = defaultTimestamp;
  private int count = defaultCount;

  public Map<String, String> toParams()
  {
    Map<String, String> params = new HashMap<String, String>();

    MapUtils.putIfNotEmpty(params, ApiKeys.APP_KEY, this.appKey);

    // The token goes through putWithDefault with an empty-string fallback rather than
    // putIfNotEmpty.
    MapUtils.putWithDefault(params, ApiKeys.TOKEN, token, "");

    // The default 360 fails both range checks, so longitude and latitude are omitted until set;
    // for example 360 <= 180 is false and no LONGITUDE entry appears.
    if ((this.longitude <= 180.0D) && (this.longitude >= -180.0D)) {
      params.put(ApiKeys.LONGITUDE, Double.toString(this.longitude));
    }
    if ((this.latitude <= 90.0D) && (this.latitude >= -90.0D)) {
      params.put(ApiKeys.LATITUDE, Double.toString(this.latitude));
    }

    // A negative timestamp, such as the default -1, is left out; 0 passes the check and is sent as
    // "0".
    if (this.timestamp >= 0L) {
      params.put(ApiKeys.GEO_START_TIME, Long.toString(this.timestamp));
    }

    if (this.count >= 0) {
      params.put(ApiKeys.GEO_COUNT, Integer.toString(this.count));
    }

    MapUtils.putIfNotEmpty(params, ApiKeys.IP, this.ipAddress);

    MapUtils.putIfNotEmpty(params, ApiKeys.LOCATION, this.address);

    MapUtils.putIfNotEmpty(params, ApiKeys.LOCATION_SHOW_NAME, this.locationName);

    MapUtils.putIfNotEmpty(params, ApiKeys.CHANNEL, this.channel);

    MapUtils.putIfNotEmpty(params, ApiKeys.VERSION, this.version);

    return params;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
