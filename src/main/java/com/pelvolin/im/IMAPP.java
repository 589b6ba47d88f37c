package com.pelvolin.im;

import com.pelvolin.im.common.manager.NetEngine;
import com.pelvolin.im.common.util.DynamicUrlHelper;

/**
 * The chat module's start-up inside the host app: the first screen of the module calls init(),
 * which loads the stored dynamic URLs and points the module's API client at the scheme the host
 * chose. Later calls do nothing.
 */
public class IMAPP {

    private static boolean initialized;

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        DynamicUrlHelper.refresh();
        NetEngine.updateBaseUrl();
    }
}
