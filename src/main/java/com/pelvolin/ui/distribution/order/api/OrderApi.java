/*
 * Wraps two paged server endpoints, one for settlement entries and one for orders, as blocking
 * static calls. Each method puts its filters and page number into a string map and posts it with
 * NetEngine.post2 to a URL built by ApiUrls.buildUrl. When the response code is "1000", it turns
 * data.list into beans and stores them, with the paging fields, back into the same MapBean.
 * Parsing exceptions are printed and swallowed, and the MapBean is still returned, so callers must
 * check its code and keys themselves.
 */
package com.pelvolin.ui.distribution.order.api;

import com.base.http.MapBean;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.distribution.order.bean.OrderItemBean;
import com.pelvolin.ui.distribution.order.bean.SettleInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderApi {

    /**
     * 分页获取结算列表
     * /taoke/settinfo
     */
    public static MapBean fetchSettlePage(String month, String last_month, int page) {
        // The map is String to String, so numeric arguments such as page are sent as their decimal
        // text.
        Map<String, String> params = new HashMap<>();
        params.put("month", month);
        params.put("last_month", last_month);
        params.put("page", String.valueOf(page));

        String url = ApiUrls.buildUrl("taoke/settinfo");
        MapBean mapBean = NetEngine.post2(url, params);
        try {
            JSONObject json = mapBean.popJson();

            // Beans are built only for code "1000"; for any other code the MapBean goes back
            // without a "list" entry.
            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");
                List<SettleInfoBean> list = new ArrayList<>();
                // If data or its list is missing, the loop below never completes and control falls
                // into the catch, so the MapBean then carries no "list" entry.
                JSONArray jsonArray = data.optJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject returns null for a slot that is not an object, and
                    // SettleInfoBean turns null into an empty bean, so each array slot yields
                    // exactly one bean.
                    list.add(new SettleInfoBean(jsonArray.optJSONObject(i)));
                }
                mapBean.put("list", list);
                // optInt gives 0 when the flag is absent.
                mapBean.put("has_more_page", data.optInt("has_more_page"));
                // Only the settlement call copies back last_month, a key that is also sent as a
                // request parameter of the same name.
                mapBean.put("last_month", data.optString("last_month"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }


    /**
     * 订单列表,分页
     * /taoke/orderinfo
     */
    public static MapBean fetchOrderPage(String month, int type, int status, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("month", month);
        params.put("type", String.valueOf(type));
        params.put("status", String.valueOf(status));
        params.put("page", String.valueOf(page));

        String url = ApiUrls.buildUrl("taoke/orderinfo");
        MapBean mapBean = NetEngine.post2(url, params);
        try {
            JSONObject json = mapBean.popJson();

            if ("1000".equals(mapBean.getCode())) {
                JSONObject data = json.optJSONObject("data");
                List<OrderItemBean> list = new ArrayList<>();
                JSONArray jsonArray = data.optJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(new OrderItemBean(jsonArray.optJSONObject(i)));
                }
                mapBean.put("list", list);
                mapBean.put("has_more_page", data.optInt("has_more_page"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }

    
}
