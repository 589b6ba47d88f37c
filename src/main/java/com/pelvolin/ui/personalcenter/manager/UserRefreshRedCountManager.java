/*
 * Gives the red-count refresh its own EventBus named "RedCount", apart from the default bus, so
 * subscribers registered here receive only events sent through post. REFRESH_USER_REDCOUNT is a
 * tag string for those posts.
 */
package com.pelvolin.ui.personalcenter.manager;

import org.simple.eventbus.EventBus;

public class UserRefreshRedCountManager {
    private static UserRefreshRedCountManager redCountManager;
    private EventBus mEventBus = new EventBus("RedCount");

    public static String REFRESH_USER_REDCOUNT = "UserRedCount";
    public static UserRefreshRedCountManager getInstance(){
        if (redCountManager==null){
            redCountManager = new UserRefreshRedCountManager();
        }
        return redCountManager;
    }

    public void register(Object register){
        mEventBus.register(register);
    }

    public void unRegister(Object register){
        mEventBus.unregister(register);
    }

    public void post(Object event,String tag){
        mEventBus.post(event,tag);
    }


}
