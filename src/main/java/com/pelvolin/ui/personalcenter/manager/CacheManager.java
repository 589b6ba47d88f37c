/*
 * Wraps an EventBus named "cache" in a lazily created shared instance so that cache results can be
 * posted to registered subscribers by tag. Subscribers register and unregister themselves, and the
 * two constants are the tags JPCacheUtil posts under.
 */
package com.pelvolin.ui.personalcenter.manager;

import org.simple.eventbus.EventBus;

public class CacheManager {

    private EventBus cacheEvent;
    
    private static CacheManager cacheManager;
    public static final String CACHE_GET_SIZE = "Cache_Get_Size";
    public static final String CACHE_CLEAR_SUCCESS = "Cache_Clear_Success";
    
    public CacheManager(){
        cacheEvent = new EventBus("cache");
    }
    
    public static CacheManager getInstance(){
        if(cacheManager == null){
            cacheManager = new CacheManager();
        }
        return cacheManager;
    }
    
    public void register(Object target){
        cacheEvent.register(target);
    }
    
    public void unRegister(Object target){
        cacheEvent.unregister(target);
    }
    
    public void post(Object event){
        cacheEvent.post(event);
    }
    
    public void post(Object event,String tag){
        cacheEvent.post(event, tag);
    }
    
}
