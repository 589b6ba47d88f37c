/*
 * Wraps one EventBus named "share" behind a lazily created shared instance; register, unRegister
 * and post pass straight to that bus. SHARE_ITEM_CLICK is a tag string for the post overload that
 * takes an event type.
 */
package com.pelvolin.ui.webview.manager;

import org.simple.eventbus.EventBus;

public class ShareManager {

    public static final String SHARE_ITEM_CLICK = "shareItemClick";

    private EventBus mEventBus;
    private static ShareManager instance;

    public static ShareManager getInstance(){
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public ShareManager(){
        mEventBus = new EventBus("share");
    }

    public void register(Object target) {
        mEventBus.register(target);
    }

    public void unRegister(Object target) {
        mEventBus.unregister(target);
    }

    public void post(Object param){
        mEventBus.post(param);
    }

    public void post(Object param, String eventType) {
        mEventBus.post(param, eventType);
    }
}
