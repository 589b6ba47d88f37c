package com.pelvolin.ui.goldcoin.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One goods line of a gold coin exchange as the request sends it.
 */
public class ExchangeConfirmRequestBean {
    public String goods_id;
    public String sku_id;
    public String num;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("goods_id", goods_id);
        json.put("sku_id", sku_id);
        json.put("num", num);
        return json;
    }
}
