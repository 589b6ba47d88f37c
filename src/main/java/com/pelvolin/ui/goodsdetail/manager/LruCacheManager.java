/*
 * Process-wide LRU cache of MapBean by string key, reached through the lazily created instance().
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.support.v4.util.LruCache;

import com.base.http.MapBean;

public class LruCacheManager {

    /**
     * Since sizeOf is not overridden, each entry counts as 1, so this caps the cache at 50
     * entries.
     */
    private static final int MAX_CACHE_NUM = 50;

    private static LruCacheManager instance;
    private LruCache<String, MapBean> cache = new LruCache<>(MAX_CACHE_NUM);

    private LruCacheManager(){

    }

    public static LruCacheManager instance(){
        if (instance == null){
            instance = new LruCacheManager();
        }
        return instance;
    }

    public void put(String key,MapBean bean){
        cache.put(key,bean);
    }

    public MapBean get(String key){
        // Returns null when the key is absent or has been evicted.
        return cache.get(key);
    }
}
