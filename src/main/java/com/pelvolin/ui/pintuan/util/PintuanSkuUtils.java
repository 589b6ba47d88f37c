package com.pelvolin.ui.pintuan.util;

import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;

/** Rules on the SKU state of a goods. */
public class PintuanSkuUtils {

    /**
     * True when the goods' sale has ended: an end time (seconds) is set and lies before now. A
     * null info or no end time is not off the shelf.
     */
    public static boolean isOffShelf(JPTemaiSkuInfoBean skuInfo) {
        if (skuInfo == null || skuInfo.getEnd_time() <= 0) {
            return false;
        }
        return skuInfo.getEnd_time() * 1000L < TimeUtil.getServerTimeMillis();
    }
}
