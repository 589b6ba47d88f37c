/*
 * Holds one settlement entry parsed from a JSON object into public display fields. The strings
 * come from optString, and margin_top is the only int, read with optInt, which yields 0 when it is
 * absent.
 */
package com.pelvolin.ui.distribution.order.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SettleInfoBean implements Serializable {

    public String   tabname;
    public String   amount;
    public String   status_txt;
    public String   status_color;
    public int      margin_top;
    public String   title;
    public String   settle_time;
    public String   income;
    public String   order_time;
    public String   order_amount;


    public SettleInfoBean(JSONObject json) {
        // A null argument becomes an empty object, so a non-object array slot still yields a bean
        // instead of failing.
        if (json == null) {
            json = new JSONObject();
        }

        tabname = json.optString("tabname");
        amount = json.optString("amount");
        status_txt = json.optString("status_txt");
        status_color = json.optString("status_color");
        margin_top = json.optInt("margin_top");
        title = json.optString("title");
        settle_time = json.optString("settle_time");
        income = json.optString("income");
        order_time = json.optString("order_time");
        order_amount = json.optString("order_amount");
    }
}
