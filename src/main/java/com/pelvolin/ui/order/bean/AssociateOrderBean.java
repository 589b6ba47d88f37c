/*
 * Parses a related-orders JSON object into an order list, cancel reasons and a top tip, all read
 * once in the constructor and exposed through getters.
 */
package com.pelvolin.ui.order.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联订单数据
 *
 */
public class AssociateOrderBean implements Serializable {

    private List<NewOrderItemBean> order_list;

    private String topTips;

    private List<NewOrderDetailBean.CancelReasonsBean> cancelReasons;

    public AssociateOrderBean(JSONObject jsonObject) {

        // order_list stays null when the key is missing or is not an array, unlike cancelReasons,
        // which is always a list and is empty if absent.
        JSONArray order_list_array = jsonObject.optJSONArray("order_list");
        if (order_list_array != null) {
            this.order_list = new ArrayList<>();
            for (int i = 0; i < order_list_array.length(); i++) {
                try {
                    order_list.add(new NewOrderItemBean(((JSONObject) order_list_array.get(i))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        cancelReasons = new ArrayList<>();
        JSONArray cancelReasonsArray = jsonObject.optJSONArray("cancelReasons");
        if (cancelReasonsArray != null) {
            for (int i = 0; i < cancelReasonsArray.length(); i++) {

                try {
                    // getJSONObject throws for an entry that is not an object; that entry is
                    // skipped and parsing continues.
                    cancelReasons.add(new NewOrderDetailBean.CancelReasonsBean(cancelReasonsArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // optString gives an empty string when the key is missing.
        topTips = jsonObject.optString("topTips");
    }

    public List<NewOrderItemBean> getOrder_list() {
        return order_list;
    }

    public String getTopTips() {
        return topTips;
    }

    public List<NewOrderDetailBean.CancelReasonsBean> getCancelReasons() {
        return cancelReasons;
    }
}
