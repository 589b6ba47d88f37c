package com.pelvolin.lib;

import com.base.http.CacheManager2;

/**
 * The object cache under the name some callers use; the values are CacheManager2's.
 */
public class LocalCache {

    public static Object get(String key) {
        return CacheManager2.get(key);
    }

    public static void put(String key, Object value) {
        CacheManager2.put(key, value);
    }

    public static void remove(String key) {
        CacheManager2.remove(key);
    }
}
