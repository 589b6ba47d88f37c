/*
 * Gives code a private EventBus named "RedCount" for registering, unregistering and posting user
 * red-dot updates, kept apart from the default bus. Subscribers registered here receive only what
 * is posted through this manager.
 */
package com.pelvolin.manager;

import org.simple.eventbus.EventBus;

/**
 * 用户红点更新管理
 */
public class UserRefreshRedCountManager {
    private EventBus mEventBus = new EventBus("RedCount");
    public static String REFRESH_USER_REDCOUNT = "UserRedCount";
    private static UserRefreshRedCountManager redCountManager;
    public static UserRefreshRedCountManager getInstance(){
        if(redCountManager == null){
            redCountManager = new UserRefreshRedCountManager();
        }
        return redCountManager;
    }
    public void register(Object obj) {
        mEventBus.register(obj);
    }

    public void unRegister(Object obj) {
        mEventBus.unregister(obj);
    }

    public void post(Object event,String tag) {
        mEventBus.post(event, tag);
    }

}
