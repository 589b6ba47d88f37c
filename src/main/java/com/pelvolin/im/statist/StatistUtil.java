package com.pelvolin.im.statist;

import com.pelvolin.im.statist.params.PageInfoStore;

/**
 * Helpers of the module's page statistics.
 */
public class StatistUtil {

    /**
     * The tag of the page being shown: the host page name the chat was opened from and the time,
     * e.g. "page_goods@1700000000000".
     */
    public static String getPageTag() {
        return PageInfoStore.getInstance().getPageName() + "@" + System.currentTimeMillis();
    }
}
