/*
 * Null-tolerant helpers for building string maps: an emptiness test and two put variants that
 * report the result as a boolean instead of throwing.
 */
package com.obvezo.core.weibo;

import android.text.TextUtils;

import java.util.Map;

public class MapUtils {

    /**
     * True for a null map as well as for a map with zero entries.
     */
    public static boolean isMapEmpty(Map<?, ?> map) {
        return !(map != null && map.size() > 0);
    }

    /**
     * 若value值不为空，则加入map中
     */
    public static boolean putIfNotEmpty(Map<String, String> map,
                                        String key,
                                        String value) {

        // A null map or a null or empty key is rejected with false, and nothing is stored.
        if (map == null || TextUtils.isEmpty(key)) {
            return false;
        }
        // An empty value is skipped but still returns true, so true means "not rejected" rather
        // than "stored": putIfNotEmpty(m, "a", "") returns true and leaves m unchanged.
        if (!TextUtils.isEmpty(value)) {
            try {
                map.put(key, value);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * 若value值为空，则采用defaultValue加入map中
     */
    public static boolean putWithDefault(Map<String, String> map,
                                         String key,
                                         String value,
                                         String defaultvalue) {

        // Only a null key is rejected here; unlike putIfNotEmpty, an empty key "" is accepted.
        if (map == null || key == null) {
            return false;
        }
        try {
            if (!TextUtils.isEmpty(value)) {
                map.put(key, value);
            } else {
                // The default is stored as given, even if it is itself null or empty.
                map.put(key, defaultvalue);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
