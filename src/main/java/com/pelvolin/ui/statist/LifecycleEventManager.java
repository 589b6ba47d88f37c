/*
 * Forwards pause and resume notifications posted on the default EventBus under the tags ON_PAUSE
 * and ON_RESUME to the monitor agent, passing the application context. A single eagerly created
 * instance receives them, but only after init has registered it on the bus.
 */
package com.pelvolin.ui.statist;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.eguan.monitor.EguanMonitorAgent;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Activity和fragment生命周期事件管理类
 */
public class LifecycleEventManager {
    private static final String TAG = "LifecycleEventManager";

    private static LifecycleEventManager instance = new LifecycleEventManager();

    public static LifecycleEventManager getInstance() {
        return instance;
    }

    public void init() {
        LogUtils.logVerbose(TAG, "LifecycleEventManager# init");
        // Until this registration runs, neither subscriber method below is called.
        EventBus.getDefault().register(this);
    }

    @Subscriber(tag = "ON_PAUSE")
    public void onPause(String activityName) {
        LogUtils.logVerbose(TAG, "LifecycleEventManager# onPause=" + activityName);
        EguanMonitorAgent.getInstance().onPause(AppEngine.getApplication());
    }

    @Subscriber(tag = "ON_RESUME")
    public void onResume(String activityName) {
        LogUtils.logVerbose(TAG, "LifecycleEventManager# onResume=" + activityName);
        EguanMonitorAgent.getInstance().onResume(AppEngine.getApplication());
    }
}
