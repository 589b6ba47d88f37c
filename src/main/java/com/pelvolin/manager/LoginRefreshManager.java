/*
 * Holds one lazily created EventBus named "login" and exposes register, unregister and post, so
 * login-related components exchange events through it. The string constants serve as tags for
 * tagged posts and subscriber annotations.
 */
package com.pelvolin.manager;

import org.simple.eventbus.EventBus;

public class LoginRefreshManager {

    private static LoginRefreshManager instance;

    private EventBus mEventBus;

    public static LoginRefreshManager getInstance() {
        if (instance == null) {
            instance = new LoginRefreshManager();
        }
        return instance;
    }

    /**
     * The constructor is public, so an instance made directly gets its own bus, separate from the
     * one behind getInstance.
     */
    public LoginRefreshManager() {
        mEventBus = new EventBus("login");
    }

    //注册
    public void register(Object subscriber) {
        mEventBus.register(subscriber);
    }

    //解绑注册的观察者
    public void unRegister(Object subscriber) {
        mEventBus.unregister(subscriber);
    }

    //发送(刷新数据)消息
    public void post(Object event) {
        mEventBus.post(event);
    }

    public void post(Object event,String tag) {
        mEventBus.post(event,tag);
    }

    public static final String EXIT_APP = "exit_app";
    public static final String SIGN_ERROE = "sign_error";
    public static final String LOGIN_EVENT = "login_event";

    public static final String USER_CHANGE = "user_change";
}
