/*
 * Wraps the default EventBus behind a lazily created singleton. Callers register a context as a
 * subscriber and broadcast a tagged refresh event for message detail screens.
 */
package com.pelvolin.ui.message.manager;

import android.content.Context;

import org.simple.eventbus.EventBus;

/**
 * Only used for EventBus
 */
public class MessageRefreshManager {

    public static MessageRefreshManager instance;

    /**
     * Creates the instance on first call and returns that same object on later calls, unless the
     * public field is reassigned.
     */
    public static MessageRefreshManager getInstance(){
        if(instance == null){
            instance = new MessageRefreshManager();
        }
        return instance;
    }

    public void register(Context context){
        EventBus.getDefault().register(context);
    }

    public void unregister(Context context){
        EventBus.getDefault().unregister(context);
    }

    public void refreshMessageDetail(){
        // The same string is sent as both the event and its tag, so only handlers bound to that
        // tag receive it.
        EventBus.getDefault().post("refreshMessageDetail", "refreshMessageDetail");
    }
}
