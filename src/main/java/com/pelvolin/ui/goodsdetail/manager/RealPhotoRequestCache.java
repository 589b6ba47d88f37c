/*
 * Process-wide LRU store of real-photo responses keyed by goods and virtual id, capped at 50
 * entries. The least recently used entry is dropped first. update changes only the score of an
 * entry already present.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.support.v4.util.LruCache;

import com.base.http.MapBean;

public class RealPhotoRequestCache {

    private static final int MAX_CACHE_NUM = 50; // 最大缓存条数
    private LruCache<String, MapBean> cache;
    private static RealPhotoRequestCache instance;

    private RealPhotoRequestCache(){
        // With LruCache's default size of one per entry, the limit counts entries rather than
        // bytes.
        cache = new LruCache<String, MapBean>(MAX_CACHE_NUM);
    }

    public static RealPhotoRequestCache instance() {
        if (instance == null) {
            instance = new RealPhotoRequestCache();
        }
        return instance;
    }

    public void put(String cacheKey, MapBean data) {
        cache.put(cacheKey, data);
    }

    public void update(String cacheKey, int score){
        MapBean data = cache.get(cacheKey);
        // An absent key is ignored; otherwise the shared MapBean is changed in place, so any
        // holder of it sees the new score.
        if(data != null){
            data.put("score", score);
        }
    }

    public MapBean get(String cacheKey) {
        return cache.get(cacheKey);
    }

    public void remove(String cacheKey) {
        cache.remove(cacheKey);
    }
}
