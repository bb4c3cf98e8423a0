/*
 * Maps a cache key to a disk file name through HashUtils.hash.
 */
package com.obvezo.core.cache;

import com.obvezo.core.util.HashUtils;

public class CacheKeys {

    public static String hashKey(String key) {
        return HashUtils.hash(key);
    }

}
