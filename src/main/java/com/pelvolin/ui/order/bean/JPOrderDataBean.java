/*
 * Parses the order-list response. Each order_list entry becomes a JPOrdersBean stamped with the
 * response's server time, pay_way_list becomes a PaymethodBean, and notice becomes a small map
 * keyed txt, url and event. All parsing happens once, in the constructor, through init.
 */
package com.pelvolin.ui.order.bean;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.orderpay.bean.PaymethodBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 订单列表接口orders/get返回数据
 *
 */

@SuppressWarnings("serial")
public class JPOrderDataBean implements Serializable {
    /**
     * Initialised at declaration, so getOrders returns an empty list rather than null when data is
     * null or has no orders, unless setOrders replaces it.
     */
    public ArrayList<JPOrdersBean> orders = new ArrayList();
    private PaymethodBean pb;
    private Map<String, String> noticeData;
    private static final long serialVersionUID = 0x1;

    public JPOrderDataBean(JSONObject data) {
        init(data);
    }

    private void init(JSONObject data) {
        if (data != null) {
            JSONArray order_list = data.optJSONArray("order_list");
            if (!MiscUtils.isEmpty(order_list)) {
                int len = order_list.length();
                for (int i = 0; i < len; i++) {
                    JSONObject order_obj = order_list.optJSONObject(i);
                    JPOrdersBean ordersbean = new JPOrdersBean(order_obj);
                    // The same top-level server_current_time, or 0 if it is absent, is copied into
                    // every order.
                    ordersbean.setServer_current_time(data.optLong("server_current_time"));
                    if (ordersbean != null) {
                        orders.add(ordersbean);
                    }
                }
            }

            JSONArray pay_way_list = data.optJSONArray("pay_way_list");
            if (!MiscUtils.isEmpty(pay_way_list)) {
                // pb stays null when pay_way_list is missing or empty.
                pb = new PaymethodBean(pay_way_list);
            }

            JSONObject notice = data.optJSONObject("notice");
            // Created whenever data is non-null; it holds the three keys only when notice is an
            // object.
            noticeData = new HashMap<>();
            if (!MiscUtils.isNull(notice)) {
                noticeData.put("txt", notice.optString("txt"));
                noticeData.put("url", notice.optString("url"));
                noticeData.put("event", notice.optString("event"));
            }
        }
    }

    public Map<String, String> getNoticeData() {
        // Covers a null data argument, where init never created the map.
        if (noticeData == null) {
            noticeData = new HashMap<String, String>();
        }
        return noticeData;
    }

    public ArrayList<JPOrdersBean> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<JPOrdersBean> orders) {
        this.orders = orders;
    }

    public PaymethodBean getPb() {
        return pb;
    }

    public void setPb(PaymethodBean pb) {
        this.pb = pb;
    }
}
