// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk.model;

/** The Taobao session: signed in with a user, or not. */
public class Session {
    private User user;

    public boolean isLogin() {
        return user != null;
    }

    public String getUserId() {
        return user != null ? user.id : null;
    }

    public User getUser() {
        return user;
    }

    public void clear() {
        user = null;
    }
}
