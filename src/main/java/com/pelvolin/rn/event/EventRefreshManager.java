/*
 * Lazily created singleton holding one EventBus2, so every caller of getInstance().getJpEventBus()
 * shares the bus that JPEventModule posts RNEvent objects to.
 */
package com.pelvolin.rn.event;

import com.base.http.utils.EventBus2;

public class EventRefreshManager {

    private EventBus2 mJpEventBus = new EventBus2();
    private static EventRefreshManager manager;
    public EventBus2 getJpEventBus() {
        return mJpEventBus;
    }

    public static EventRefreshManager getInstance(){
        if(manager == null){
            manager = new EventRefreshManager();
        }
        return manager;
    }
}
