/*
 * Holds an order number, an order status and a pre-sell flag, read once from JSON and exposed only
 * through getters, with no setters.
 */
package com.pelvolin.ui.orderpay.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ServerJsonBean implements Serializable {

    private String order_no;
    private String order_status;
    private int isPreSell;
    
    public ServerJsonBean() {
    	
    }

    public ServerJsonBean(JSONObject jsonObject) {
        // Null input becomes an empty object, so the strings end empty and isPreSell ends 0 rather
        // than null.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        order_no = jsonObject.optString("order_no");
        order_status = jsonObject.optString("order_status");
        isPreSell = jsonObject.optInt("isPreSell");
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getOrder_status() {
        return order_status;
    }
    
    public int getIsPreSell() {
    	return isPreSell;
    }
}
