/*
 * Parses an order-list response into NewOrderItemBean entries, a notice map and the server time
 * string. orderList stays null when "order_list" is missing or not an array, and getOrderList then
 * creates an empty list on first call. The notice map is always created and gets the keys id, txt,
 * url and event only when MiscUtils.isNull reports the notice object as present.
 */
package com.pelvolin.im.order.bean;

import com.base.http.utils.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListBean {
    private List<NewOrderItemBean> orderList;
    private Map<String, String> notice;
    private String serverCurrentTime;

    /**
     * Creates the list only when needed and keeps it, so later calls return the same list, and
     * items a caller adds remain.
     */
    public List<NewOrderItemBean> getOrderList() {
        if (orderList == null) {
            orderList = new ArrayList<NewOrderItemBean>();
        }
        return orderList;
    }

    public OrderListBean(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("order_list");
        if (jsonArray != null) {
            orderList = new ArrayList<NewOrderItemBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // Each element is cast to JSONObject and passed to NewOrderItemBean; a
                    // JSONException from this step prints its trace and skips that entry.
                    NewOrderItemBean orderItemBean = new NewOrderItemBean((JSONObject) jsonArray.get(i));
                    orderList.add(orderItemBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        JSONObject noticeObj = jsonObject.optJSONObject("notice");
        notice = new HashMap<String, String>();
        if (!MiscUtils.isNull(noticeObj)) {
            notice.put("id", noticeObj.optString("id"));
            notice.put("txt", noticeObj.optString("txt"));
            notice.put("url", noticeObj.optString("url"));
            notice.put("event", noticeObj.optString("event"));
        }

        // Empty string when the key is missing.
        serverCurrentTime= jsonObject.optString("server_current_time");
    }
}
