/*
 * Shares one JpEventBus across callers through a lazily created single instance, reached with
 * getInstance and then getmJpEventBus, and exposes three public string constants.
 */
package com.pelvolin.ui.order.manager;

import com.pelvolin.util.JpEventBus;

public class OrderRefreshManager {
    public static final String JPMONEYBAG = "jpmoneybag";
    public static final String ADDRESS = "address";
    public static final String REFRESH = "refresh";
    private static OrderRefreshManager manager;
    private JpEventBus mJpEventBus = new JpEventBus();

    public JpEventBus getmJpEventBus() {
        return mJpEventBus;
    }

    public static OrderRefreshManager getInstance() {
        if (manager == null) {
            manager = new OrderRefreshManager();
        }
        return manager;
    }

}
