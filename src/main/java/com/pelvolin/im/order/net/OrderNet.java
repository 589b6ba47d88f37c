package com.pelvolin.im.order.net;

import com.base.http.MapBean;
import com.pelvolin.im.chat.api.ChatApi2;

/**
 * Order requests of the chat's order pickers.
 */
public class OrderNet {

    /** The order's detail: "data" (OrderDetailBean). */
    public static MapBean requestMapBean(String orderNo) {
        return ChatApi2.fetchOrderDetail(orderNo);
    }
}
