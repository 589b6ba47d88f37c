package com.pelvolin.ui.moneybag.request;

import com.base.http.utils.EventBus2;

/**
 * The wallet's own Rx bus: the bank list posts the picked bank's name (String) on it.
 */
public class RxBusManager {

    private static final RxBusManager instance = new RxBusManager();

    private final EventBus2 bus = new EventBus2();

    public static RxBusManager getInstance() {
        return instance;
    }

    public EventBus2 getBus() {
        return bus;
    }
}
