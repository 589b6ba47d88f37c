/*
 * Fills the inherited address fields from the exchange response's address object: each entry of
 * address_list becomes a JPDeliverInfo, and count is the size of the list after parsing.
 */
package com.pelvolin.ui.goldcoin.bean;

import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.orderpay.bean.JPAddressBaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's delivery addresses for a gold coin exchange, with the one chosen by default.
 */
public class ExchangeAddressBean extends JPAddressBaseBean {

    public ExchangeAddressBean(JSONObject json) {
        // A null object is treated as empty, which gives no addresses, an empty selected id and
        // the default limit.
        if (json == null) {
            json = new JSONObject();
        }
        JSONArray list = json.optJSONArray("address_list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                addressList.add(new JPDeliverInfo(list.optJSONObject(i)));
            }
        }
        selectedId = json.optString("selected_id");
        count = addressList.size();
        // If limit_num is missing or not a number, the limit is 20.
        limitNum = json.optInt("limit_num", 20);
        limitTips = json.optString("limit_tips");
    }
}
