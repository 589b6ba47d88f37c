package com.pelvolin.ui.distribution.withdraw.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One row of the commission balance details: what, when, the amount (in its colour) and the
 * balance after it, and the page a tap opens.
 */
public class BalanceDetailItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String date;
    public String balance;
    public String money;
    public String color;
    public String jump_url;

    public BalanceDetailItemBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        title = json.optString("title");
        date = json.optString("date");
        balance = json.optString("balance");
        money = json.optString("money");
        color = json.optString("color");
        jump_url = json.optString("jump_url");
    }

}
