package com.pelvolin.ui.address.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Where the refund (cash back) of an order stands (mallorder/moneytrace): a title, the state's
 * text, the amount and the link to its detail.
 */
public class MoneyTraceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String status;
    private String money;
    private String url;

    public MoneyTraceInfo(JSONObject data) {
        if (data == null) {
            data = new JSONObject();
        }
        title = data.optString("title");
        status = data.optString("status");
        money = data.optString("money");
        url = data.optString("url");
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getMoney() {
        return money;
    }

    public String getUrl() {
        return url;
    }
}
