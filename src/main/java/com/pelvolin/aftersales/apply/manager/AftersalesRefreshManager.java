/*
 * Keeps one lazily created shared instance that registers or unregisters a context with the
 * default EventBus and posts the SUBMIT_SUSSESS string under that same tag, notifying its
 * subscribers.
 */
package com.pelvolin.aftersales.apply.manager;

import android.content.Context;

import org.simple.eventbus.EventBus;

public class AftersalesRefreshManager {

    public static AftersalesRefreshManager manager;
    public static final String SUBMIT_SUSSESS = "submitSussess";

    public static AftersalesRefreshManager newInstance() {
        if (manager == null) {
            manager = new AftersalesRefreshManager();
        }
        return manager;
    }

    public void register(Context context) {
        EventBus.getDefault().register(context);
    }

    public void unregister(Context context) {
        EventBus.getDefault().unregister(context);
    }

    public void submitSussess() {
        EventBus.getDefault().post(SUBMIT_SUSSESS, SUBMIT_SUSSESS);
    }

}
