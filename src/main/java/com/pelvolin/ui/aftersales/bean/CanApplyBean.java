/*
 * Holds one page of orders that can still get an after-sales request. Each object in "order_list"
 * is parsed into an OrderInfoBean. It also keeps the paging index and a flag that
 * AftersalesPresenter uses as its end-of-list value.
 */
package com.pelvolin.ui.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CanApplyBean implements Serializable {

    private ArrayList<OrderInfoBean> orders = new ArrayList<>();

    private String pageIndex;

    private boolean has_more_page;

    public CanApplyBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray orderss = jsonObject.optJSONArray("order_list");
            if (orderss != null && orderss.length() > 0) {
                for (int i = 0; i < orderss.length(); i++) {
                    JSONObject orderssjo = orderss.optJSONObject(i);
                    // Items that are not JSON objects are skipped.
                    if (orderssjo != null) {
                        orders.add(new OrderInfoBean(orderssjo));
                    }
                }
            }

            pageIndex = jsonObject.optString("pageIndex");

            // A has_more_page of 1 stores false. Any other value, including a missing key that
            // optInt reads as 0, stores true, and the presenter treats the stored value as "list
            // has ended".
            if (1 == jsonObject.optInt("has_more_page")) {
                has_more_page = false;
            } else {
                has_more_page = true;
            }
        }
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public ArrayList<OrderInfoBean> getOrders() {
        return orders;
    }

    public boolean getHas_more_page() {
        return has_more_page;
    }
}
