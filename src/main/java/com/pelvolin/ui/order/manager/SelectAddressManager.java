/*
 * Scans the list for an address whose id equals `selectId`, returning the last match or null when
 * none match.
 */
package com.pelvolin.ui.order.manager;

import com.pelvolin.ui.address.bean.JPDeliverInfo;

import java.util.List;

public class SelectAddressManager {
    public static JPDeliverInfo getAddressFromSelectId(List<JPDeliverInfo> list, String selectId) {
        JPDeliverInfo selectJPDeliverInfo = null;
        for (JPDeliverInfo jpDeliverInfo : list) {
            // A null `selectId` throws on the first entry; a null entry id just fails to match.
            if (selectId.equals(jpDeliverInfo.getId())) {
                selectJPDeliverInfo = jpDeliverInfo;
            }
        }
        return selectJPDeliverInfo;
    }
}
