/*
 * Holds one EventBus labelled "login" behind a lazily created shared instance, so that
 * login-related subscribers and posters meet on the same bus. The string constants are tags for
 * post(event, tag).
 */
package com.pelvolin.ui.login.manager;

import org.simple.eventbus.EventBus;

public class LoginRefreshManager {
    private static LoginRefreshManager instance;

    public static final String USER_CHANGE = "user_change";
    public static final String EXIT_APP = "exit_app";
    public static final String LOGIN_EVENT = "login_event";
    public static final String SIGN_ERROE = "sign_error";
    public static final String AUTHOR_MOBILE = "author_mobile";

    private EventBus mEventBus = new EventBus("login");

    public static LoginRefreshManager getInstance() {
        if (instance == null) {
            instance = new LoginRefreshManager();
        }
        return instance;
    }

    public void register(Object subscriber) {
        mEventBus.register(subscriber);
    }

    public void unRegister(Object subscriber) {
        mEventBus.unregister(subscriber);
    }

    public void post(Object event) {
        mEventBus.post(event);
    }

    /**
     * Delivered only to subscriber methods registered under the matching tag; the one-argument
     * post uses the bus's default tag.
     */
    public void post(Object event, String tag) {
        mEventBus.post(event, tag);
    }
}
